/*
 * Engine contract for beauty parameters and stickers; CameraDisplay asks it once for the buffer
 * render it uses on every frame.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Beauty and sticker engine used by the camera preview.
 */
public interface MVEFaceBeautyEngine {
    void setExternalRender(Object render);

    void setFaceBeautyParameters(MVEFaceBeautyParameters beautyParameters);

    MVEFaceBeautyParameters getCurFaceBeautyParameters();

    boolean isStickerBelongTo(MVESticker sticker);

    void setSticker(MVESticker sticker, MVEMaterialApplyListener listener);

    MVESticker getCurSticker();

    MVEBufferTextureRender createBufferTextureRender();
}
