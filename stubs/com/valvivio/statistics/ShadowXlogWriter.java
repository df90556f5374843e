// Stand-in for the native libraries stlport_shared and marsxlog that com.valvivio.statistics.XlogWriter loads
// in its static initializer (the device's .so files can't be had here): a Robolectric shadow of that
// initializer which skips the two System.loadLibrary calls and sets up the class's state as the rest of the
// initializer does; the writing itself goes to the Java stand-in com.tencent.mars.xlog.Xlog.
// Registered in src/test/resources/robolectric.properties.
package com.valvivio.statistics;

import com.tencent.mars.xlog.Xlog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.valvivio.statistics.XlogWriter", isInAndroidSdk = false)
public class ShadowXlogWriter {
    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        java.lang.reflect.Field xlog = XlogWriter.class.getDeclaredField("xlog");
        xlog.setAccessible(true);
        xlog.set(null, new Xlog());
    }
}
