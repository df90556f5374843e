/*
 * Adapts a RenderHost to the frame-rendering interface. Each doRender call resumes GL through the
 * host, fetches the host's current render, builds beauty info from an NV21 frame and draws
 * material from one texture into another. Lifecycle calls go straight to the host, and imageRotate
 * calls the image helper directly.
 */
package com.lorleria.effect.sensetime;

import com.sensetime.sensear.SenseArImageHelper;
import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.detectResult.SenseArDetectResult;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;

public class BufferRenderer implements MVEBufferTextureRender {

    private RenderHost host;

    public BufferRenderer(RenderHost host) {
        this.host = host;
    }

    @Override
    public void imageRotate(byte[] srcImageBytes, byte[] destImageBytes, int width, int height, int orientation) {
        // The helper receives height before width, and the format is always NV21.
        SenseArImageHelper.imageRotate(srcImageBytes, destImageBytes, height, width, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, orientation);
    }

    /**
     * Returns the texture id that holds the result: textureOut[1] when material rendering
     * succeeds, textureOut[0] when it reports any other status, and 0 when there is no render or
     * no beauty info. textureOut needs at least two entries, e.g. {5, 7} yields 7 on success and 5
     * otherwise.
     */
    @Override
    public int doRender(int width, int height, byte[] imageData, int format, int rotate, boolean isFrontCamera, int[] textureOut, SenseArDetectResult detectResult) {
        final SenseArMaterialRender render;
        // Resuming first lets the host initialise GL resources and re-apply its settings before
        // the render is used.
        host.resumeGl();
        render = host.getRender();
        if (render != null) {
            int ret = 0;
            render.setFrameSize(width, height);
            final byte[] info = render.generateBeautyAndRenderInfo(imageData,
                    SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, rotate,
                    isFrontCamera, format, textureOut[0], null,
                    SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, detectResult);
            if (info != null) {
                ret = render.renderMaterial(textureOut[0], info, textureOut[1], null, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21)
                        == SenseArMaterialRender.RenderStatus.RENDER_SUCCESS ? textureOut[1] : textureOut[0];
            }
            return ret;
        } else {
            return 0;
        }
    }

    @Override
    public void onResumeGLResource() {
        host.resumeGl();
    }

    @Override
    public void onPauseGLResource() {
        host.pauseGl();
    }

    @Override
    public void release() {
        host.destroy();
    }

    /**
     * Supplies the render and its GL lifecycle; FaceBeautyEngine implements it.
     */
    public interface RenderHost {
        SenseArMaterialRender getRender();

        void resumeGl();

        void pauseGl();

        void destroy();
    }
}
