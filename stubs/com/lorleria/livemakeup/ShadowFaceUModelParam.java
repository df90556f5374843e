// Stand-in for the native library SNLiveMakeupEngine behind com.lorleria.livemakeup.FaceUModelParam: a Robolectric
// shadow (register it with @Config(shadows = ...) or robolectric.properties) that skips System.loadLibrary and
// hands out parameter handles; the other natives do nothing.
package com.lorleria.livemakeup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(value = FaceUModelParam.class, isInAndroidSdk = false)
public class ShadowFaceUModelParam {
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long Init() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static void Uninit(long handle) {
    }
}
