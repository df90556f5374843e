// Stand-in for the native-library loader under the host (Robolectric): the device's native libraries of Fresco
// can't be had here, so SoLoader's set-up and loads are answered without loading anything. Registered in
// src/test/resources/robolectric.properties.
package com.facebook.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    /**
     * Every name gives true here; SoLoader throws UnsatisfiedLinkError for a library it can't
     * find.
     */
    @Implementation
    protected static boolean loadLibrary(String name) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String name, int flags) {
        return true;
    }
}
