// Stand-in for the native library SNColorspaceConverter behind com.lorleria.livebeauty.ColorspaceConverter: a
// Robolectric shadow (register it with @Config(shadows = ...) or robolectric.properties) that skips
// System.loadLibrary; the conversions do nothing.
package com.lorleria.livebeauty;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ColorspaceConverter.class, isInAndroidSdk = false)
public class ShadowColorspaceConverter {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
