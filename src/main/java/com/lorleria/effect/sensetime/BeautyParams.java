/*
 * Holds six float settings, three beauty strengths and three face-reshape ratios, in an object the
 * shown methods never modify after construction. The with methods copy every field into a new
 * instance and replace only the named group. FaceBeautyEngine compares instances with equals to
 * decide whether to push a new one to the render.
 */
package com.lorleria.effect.sensetime;

import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyParameters;

public class BeautyParams implements MVEFaceBeautyParameters {
    private float reddenStrength;
    private float smoothStrength;
    private float whitenStrength;
    private float enlargeEyeRatio;
    private float shrinkFaceRatio;
    private float shrinkJawRatio;

    /**
     * Values are stored as given, with no range check or clamping, and the engine later hands them
     * to the render unchanged.
     */
    public BeautyParams(float reddenStrength, float smoothStrength, float whitenStrength, float enlargeEyeRatio, float shrinkFaceRatio, float shrinkJawRatio) {
        this.reddenStrength = reddenStrength;
        this.smoothStrength = smoothStrength;
        this.whitenStrength = whitenStrength;
        this.enlargeEyeRatio = enlargeEyeRatio;
        this.shrinkFaceRatio = shrinkFaceRatio;
        this.shrinkJawRatio = shrinkJawRatio;
    }

    public float getReddenStrength() {
        return reddenStrength;
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public float getWhitenStrength() {
        return whitenStrength;
    }

    public float getEnlargeEyeRatio() {
        return enlargeEyeRatio;
    }

    public float getShrinkFaceRatio() {
        return shrinkFaceRatio;
    }

    public float getShrinkJawRatio() {
        return shrinkJawRatio;
    }

    /**
     * Returns a copy that differs only in the eye ratio; this instance stays as it was, so callers
     * must keep the result.
     */
    public BeautyParams withEnlargeEyeRatio(float ratio) {
        return new BeautyParams(reddenStrength, smoothStrength, whitenStrength, ratio, shrinkFaceRatio, shrinkJawRatio);
    }

    public BeautyParams withBeautyStrengths(float redden, float smooth, float white) {
        return new BeautyParams(redden, smooth, white, enlargeEyeRatio, shrinkFaceRatio, shrinkJawRatio);
    }

    public BeautyParams withShrinkRatios(float shrinkFace, float shrinkJaw) {
        return new BeautyParams(reddenStrength, smoothStrength, whitenStrength, enlargeEyeRatio, shrinkFace, shrinkJaw);
    }

    @Override
    public boolean equals(Object obj) {
        // Null and any object that is not a BeautyParams are never equal to this one.
        if (obj == null || !(obj instanceof BeautyParams)) {
            return false;
        }

        BeautyParams other = (BeautyParams) obj;
        // Uses exact float ==, so 0f and -0f compare equal, while NaN in any field makes an
        // instance unequal even to itself; setFaceBeautyParameters would then treat it as changed
        // on every call.
        return reddenStrength == other.reddenStrength &&
                smoothStrength == other.smoothStrength &&
                whitenStrength == other.whitenStrength &&
                enlargeEyeRatio == other.enlargeEyeRatio &&
                shrinkFaceRatio == other.shrinkFaceRatio &&
                shrinkJawRatio == other.shrinkJawRatio;
    }

    /**
     * Builds a new all-zero instance on each call.
     */
    public static BeautyParams zero() {
        return new BeautyParams(0f, 0f, 0f, 0f, 0f, 0f);
    }
}
