/*
 * Keeps the face-beautification settings for the sensetime effect. The constructor reads them from
 * PreferenceUtil. It then holds them in one com.lorleria.effect.sensetime.BeautyParams value,
 * which each setter replaces with the result of a with* call. Each setter also writes its value
 * back to preferences. getCurrentFilter chooses between that value and two presets derived from
 * it. Because the presets start from the current value, the beauty strength set by setBeautyFace
 * carries into them, while their face, jaw and eye ratios replace the user's.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;


import com.lorleria.mvpowerui.util.PreferenceUtil;

public class BeautyParams {

    private Context context;

    public static float defaultEyeStrength = 0.2f;
    public static float defaultThinStrength = 0.2f;

    private com.lorleria.effect.sensetime.BeautyParams filter;

    /**
     * Preset selector read by getCurrentFilter and stored under "allparams". Only 1 and 2 change
     * the result; 0 and any other value return the unmodified filter.
     */
    private int allParams;
    /**
     * Beauty strength as a whole-number percent, stored under "beauty_face_new". The first launch
     * default of 45 becomes 0.45f in setBeautyFace.
     */
    private int beautyFace;

    public BeautyParams(Context context) {
        this.context = context;
        allParams = (int) PreferenceUtil.get(context, "allparams", 0);
        beautyFace = (int) PreferenceUtil.get(context, "beauty_face_new", 45);

        float eyeParams = (float) PreferenceUtil.get(context, "eyesfacenew", 0.08f);
        float thinFParams = (float) PreferenceUtil.get(context, "thinfacenew", 0.07f);
        // Builds from zero, applies the stored face ratio with a jaw ratio of 0, then applies the
        // eye ratio. The beauty strength is applied on the next line, and that call also writes
        // the loaded percent back to preferences.
        filter = com.lorleria.effect.sensetime.BeautyParams.zero().withShrinkRatios(thinFParams, 0).withEnlargeEyeRatio(eyeParams);
        setBeautyFace(beautyFace);
    }

    public com.lorleria.effect.sensetime.BeautyParams getFilter() {
        return filter;
    }

    public com.lorleria.effect.sensetime.BeautyParams getDefaultFilter() {
        return getFilter();
    }

    /**
     * Derived on each call and not stored. It overrides the face ratio with 0.09, the jaw ratio
     * with 0.04 and the eye ratio with 0.04, and keeps the current beauty strength.
     */
    public com.lorleria.effect.sensetime.BeautyParams getSmoothFilter() {
        return filter.withShrinkRatios(0.09f, 0.04f).withEnlargeEyeRatio(0.04f);
    }


    /**
     * Same as the smooth preset but with larger ratios (0.11 face, 0.1 jaw, 0.18 eye). The stored
     * filter is left unchanged.
     */
    public com.lorleria.effect.sensetime.BeautyParams getStrongFilter(){
        return filter.withShrinkRatios(0.11f,0.1f).withEnlargeEyeRatio(0.18f);
    }

    /**
     * Changes only the face ratio. The current jaw ratio is passed through, so a jaw value set
     * elsewhere survives.
     */
    public void setThinFace(float ratio) {
        filter = filter.withShrinkRatios(ratio, filter.getShrinkJawRatio());
        PreferenceUtil.put(context, "thinfacenew", ratio);

    }

    public float getThinFace() {
        return filter.getShrinkFaceRatio();
    }

    public void setEyesFace(float ratio) {
        filter = filter.withEnlargeEyeRatio(ratio);
        PreferenceUtil.put(context, "eyesfacenew", ratio);
    }

    public float getEyesFace() {
        return filter.getEnlargeEyeRatio();
    }

    public int getAllParams() {
        return allParams;
    }

    public void setAllParams(int allParams) {
        this.allParams = allParams;
        PreferenceUtil.put(context, "allparams", allParams);
    }

    // 0: default, 1: smooth, 2: strong preset
    public com.lorleria.effect.sensetime.BeautyParams getCurrentFilter() {
        com.lorleria.effect.sensetime.BeautyParams params;
        switch (allParams) {
            case 1:
                params = getSmoothFilter();
                break;
            case 2:
                params = getStrongFilter();
                break;

            // Case 0 and the default branch give the same object, because getDefaultFilter just
            // returns getFilter.
            case 0:
                params = getDefaultFilter();
                break;
            default:
                params = getFilter();
                break;
        }
        return params;
    }

    public int getBeautyFace() {
        return beautyFace;
    }

    public void setBeautyFace(int beautyFace) {
        this.beautyFace = beautyFace;
        // Only the middle strength argument is set, to the percent divided by 100 (for example 45
        // becomes 0.45f). The other two are reset to 0 on every call.
        filter = filter.withBeautyStrengths(0, this.beautyFace / 100.0f, 0);
        PreferenceUtil.put(context, "beauty_face_new", beautyFace);
    }

    /**
     * Truncates toward zero. For example, ratio 0.1f with max 0.2f gives 50. A max of 0 produces a
     * non-finite value that the int cast turns into Integer.MAX_VALUE, or into 0 when the ratio is
     * also 0.
     */
    public static int toPercent(float ratio, float max) {
        return (int) (ratio / max * 100);
    }

    /**
     * Inverse of toPercent. For example, percent 50 with max 0.2f gives about 0.1f. Multiplying by
     * 1f forces float arithmetic, so the percent is not integer-divided.
     */
    public static float fromPercent(int percent, float max) {
        return percent * 1f * max / 100;
    }


}
