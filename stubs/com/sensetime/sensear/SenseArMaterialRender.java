// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): the beauty and sticker renderer. The SDK only
// renders once its licence is activated, and the stand-in licence never is (see SenseArMaterialService), so the
// renderer instanceWithModelPath makes renders nothing: it has no GL resources and every material is unknown.
package com.sensetime.sensear;

import android.content.Context;

import com.sensetime.sensear.detectResult.SenseArDetectResult;

public class SenseArMaterialRender {
    public enum RenderStatus {
        RENDER_SUCCESS,
        RENDER_UNSUPPORTED_MATERIAL,
        RENDER_MATERIAL_NOT_EXIST,
        RENDER_UNKNOWN
    }

    public enum SenseArImageFormat {
        ST_PIX_FMT_NV21
    }

    public enum SenseArParamType {
        ST_AR_BEAUTIFY_REDDEN_STRENGTH,
        ST_AR_BEAUTIFY_SMOOTH_STRENGTH,
        ST_AR_BEAUTIFY_WHITEN_STRENGTH,
        ST_AR_MORPH_ENLARGE_EYE_RATIO,
        ST_AR_MORPH_SHRINK_FACE_RATIO,
        ST_AR_MORPH_SHRINK_JAW_RATIO
    }

    public interface SetMaterialCallback {
        void callback(RenderStatus status);
    }

    private SenseArMaterialRender() {
    }

    /** A renderer that renders nothing: no licence is activated. */
    public static SenseArMaterialRender instanceWithModelPath(Context context, int config, String modelPath) {
        return new SenseArMaterialRender();
    }

    public void setFrameSize(int width, int height) {
    }

    public byte[] generateBeautyAndRenderInfo(byte[] image, SenseArImageFormat format, int rotate, boolean frontCamera, int pixelFormat,
                                              int textureIn, Object extra, SenseArImageFormat outFormat, SenseArDetectResult result) {
        return null;
    }

    public RenderStatus renderMaterial(int textureIn, byte[] info, int textureOut, Object extra, SenseArImageFormat format) {
        return RenderStatus.RENDER_UNKNOWN;
    }

    public int initGLResource() {
        return -1;
    }

    public void releaseGLResource() {
    }

    public void release() {
    }

    public void setParam(SenseArParamType type, float value) {
    }

    public void setMaterial(SenseArMaterial material, SetMaterialCallback callback) {
        if (callback != null) {
            callback.callback(RenderStatus.RENDER_UNKNOWN);
        }
    }

    public void enablePartsFeature(boolean enable) {
    }
}
