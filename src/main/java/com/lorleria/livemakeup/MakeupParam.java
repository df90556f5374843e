/*
 * Owns one native makeup parameter set, created in the constructor through Init with a text tag
 * and released in finalize through Uninit. The static native accessors come as a setter and getter
 * pair for each intensity, such as lipstick, eyebrow, whitening or face slimming, plus the
 * soften-skin radius. Each accessor takes the handle first, and mergedWithParam takes two handles.
 * Engine.setMakeupParam and getMakeupParam pass such handles as raw longs.
 */
package com.lorleria.livemakeup;

public class MakeupParam {

    /**
     * Holds the value Init returned; zero means there is nothing to release.
     */
    private long nativeHandle = 0;

    static {
        System.loadLibrary("SNLiveMakeupEngine");
    }

    public MakeupParam() {
        // The no-argument form passes the fixed tag "[makeup]", so every instance goes through the
        // tagged constructor.
        this("[makeup]");
    }

    public MakeupParam(String tag) {
        nativeHandle = Init(tag);
    }

    @Override
    protected void finalize() throws Throwable {
        // super.finalize runs first. The native object is then released at most once, because the
        // handle is zeroed right after Uninit.
        super.finalize();
        if (nativeHandle != 0) {
            Uninit(nativeHandle);
            nativeHandle = 0;
        }
    }

    private static native void setLipStickIntensity(long mainParam, int p);

    private static native int getLipStickIntensity(long mainParam);

    private static native void setEyeBrowIntensity(long mainParam, int p);

    private static native int getEyeBrowIntensity(long mainParam);

    private static native void setEyeShadowIntensity(long mainParam, int p);

    private static native int getEyeShadowIntensity(long mainParam);

    private static native void setEyeLinerIntensity(long mainParam, int p);

    private static native int getEyeLinerIntensity(long mainParam);

    private static native void setEyeLashIntensity(long mainParam, int p);

    private static native int getEyeLashIntensity(long mainParam);

    private static native void setBlushIntensity(long mainParam, int p);

    private static native int getBlushIntensity(long mainParam);


    private static native void setWhitenIntensity(long mainParam, int p);

    private static native int getWhitenIntensity(long mainParam);


    private static native void setSoftenSkinIntensity(long mainParam, int p);

    private static native int getSoftenSkinIntensity(long mainParam);


    private static native void setVarCorrectIntensity(long mainParam, int p);

    private static native int getVarCorrectIntensity(long mainParam);


    private static native void setRosyIntensity(long mainParam, int p);

    private static native int getRosyIntensity(long mainParam);

    private static native void setColorAdjustIntensity(long mainParam, int p);

    private static native int getColorAdjustIntensity(long mainParam);

    private static native void setSlenderFaceIntensity(long mainParam, int p);

    private static native int getSlenderFaceIntensity(long mainParam);

    private static native void setSoftenSkinRadius(long mainParam, int p);

    private static native int getSoftenSkinRadius(long mainParam);


    private static native void mergedWithParam(long mainParam, long view);

    private static native long Init(String tag);

    private static native void Uninit(long handle);
}
