/*
 * Binds a native beauty-filter engine through a handle. Init returns a long that the processing
 * methods and intensity setters take as their first argument, and Uninit releases it, so Init must
 * come first and Uninit last.
 */
package com.lorleria.livebeauty;

import android.graphics.Bitmap;

public class Engine{
    private static String engineName = "RTMakeupEngine";

    static {
        // Loaded in the static initializer so the native methods resolve before any of them can be
        // called.
        System.loadLibrary("SNLiveBeautyEngine");
    }
    private static native long Init(Object logFlag);
    private static native void Uninit(long handle);
    private static native int ProcessBitmap(long handle, Bitmap output);
    private static native int ProcessVideo(long handle, byte[] src, int width, int height, int[] outputTexture);

    private static native void setWhitenIntensity(long handle, int whitenIntensity);

    private static native void setSoftenSkinIntensity(long handle, int soffenSkinIntensity);

    private static native void setVarCorrectIntensity(long handle, int varCorrectIntensity);

    private static native void setRosyIntensity(long handle, int rosyIntensity);

    private static native void setRaduis(long handle, int radius);

    private static native void setColorAdjustIntensity(long handle, int coloradjustIntensity);

}
