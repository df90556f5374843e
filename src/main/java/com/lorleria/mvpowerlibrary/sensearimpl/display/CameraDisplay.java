/*
 * Drives the camera preview as a GLSurfaceView renderer that draws only when asked. The camera's
 * preview callback stores the newest buffer and requests a render. onDrawFrame then runs the
 * chosen pipeline over the camera texture, draws the first returned texture and passes the second
 * to the frame callback with a microsecond timestamp. The pipeline calls back into the four
 * process methods, and each returns its input texture unchanged when its effect is off. Setters
 * write volatile fields from any thread, while scenes are built, swapped and released on the GL
 * thread.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.lorleria.effect.sensetime.PowerVSticker;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.frame.FrameCallback;
import com.lorleria.mvpowerlibrary.recording.MultiSpeedMusicPlayer;
import com.lorleria.mvpowerlibrary.recording.SceneProcessor;
import com.lorleria.mvpowerlibrary.sensearimpl.camera.CameraManager;
import com.lorleria.mvpowerlibrary.sensearimpl.camera.CameraSession;
import com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline.FilterFirstProcessor;
import com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline.StickerFirstProcessor;
import com.lorleria.mvpowerlibrary.sensearimpl.display.pipeline.TextureProcessor;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;
import com.sensetime.sensear.detectResult.SenseArDetectResult;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import powermobia.veenginev4.scene.MCameraScene;

/**
 * Renders the camera preview on the GL view. Each frame goes through the texture pipeline
 * (sticker and beauty, face morph, filter, costar); the picture with everything is shown, and the
 * picture before the costar scene (with the filter only when recording applies it) is handed to the
 * frame callback, which records it. All texture work runs on the GL thread.
 */
public class CameraDisplay implements GLSurfaceView.Renderer {
    private final Context context;
    private final GLSurfaceView glSurfaceView;
    private final MVEFaceBeautyEngine faceBeautyEngine;
    private final CameraManager cameraManager;
    private final boolean supportGhostImage;
    private final MVEFilter defaultFilter;
    private MVEBufferTextureRender bufferRender;
    private TextureProcessor processor;
    private TextureRenderer textureRenderer;
    private volatile FrameCallback frameCallback;
    private volatile boolean applyFilter;
    /**
     * Guards setRenderer, which a GLSurfaceView accepts only once, so init can be called again to
     * change the callback or the pipeline order.
     */
    private boolean rendererSet;

    private volatile MVEFilter filter;
    /**
     * The file that filterScene was built from; it is compared with the selected filter every
     * frame to decide whether the scene must be rebuilt.
     */
    private String filterScenePath;
    private MCameraScene filterScene;
    private volatile MVESticker morphModel;
    /**
     * The file that morphScene was built from, used the same way for the morph sticker.
     */
    private String morphScenePath;
    private MCameraScene morphScene;
    private volatile SceneProcessor costarScene;

    private volatile boolean ghostVisible;
    private volatile boolean captureGhost;
    /**
     * Texture last captured for the ghost, or -1 for none; it is reset when a new GL context is
     * created, because old texture names no longer apply.
     */
    private int ghostTexture = -1;
    /**
     * Pixels left off the top of the drawn area; null counts as 0.
     */
    private volatile Integer fillPaddingTop;

    private int viewWidth;
    private int viewHeight;
    /**
     * Output texture for the beauty render, generated on first use; -1 until then.
     */
    private int stickerTexture = -1;
    /**
     * Newest camera buffer, written by the preview callback and read during drawing; volatile so
     * the GL thread sees the latest array.
     */
    private volatile byte[] previewData;

    public CameraDisplay(Context context, GLSurfaceView glSurfaceView, MVEFaceBeautyEngine faceBeautyEngine,
                         MVECameraSetting cameraSetting, boolean supportGhostImage, MVEFilter defaultFilter) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.faceBeautyEngine = faceBeautyEngine;
        this.cameraManager = new CameraManager(context, cameraSetting);
        this.supportGhostImage = supportGhostImage;
        this.defaultFilter = defaultFilter;
        // The filter starts as the default, so a preview with no setFilter call still shows it.
        this.filter = defaultFilter;
    }

    /**
     * @param applyFilter   whether the recorded picture carries the filter
     * @param beforeFilter  whether the filter runs before stickers and morph
     */
    public void init(FrameCallback callback, boolean applyFilter, boolean beforeFilter) {
        this.frameCallback = callback;
        this.applyFilter = applyFilter;
        // The order is chosen on every init; both processors receive this display and call back
        // into its process methods.
        this.processor = beforeFilter ? new FilterFirstProcessor(this) : new StickerFirstProcessor(this);
        // Created once and kept across init calls; with no beauty engine it stays null and the
        // sticker pass returns its input.
        if (bufferRender == null && faceBeautyEngine != null) {
            bufferRender = faceBeautyEngine.createBufferTextureRender();
        }
        if (!rendererSet) {
            // The client version must be set before setRenderer, and RENDERMODE_WHEN_DIRTY means a
            // frame is drawn only after requestRender.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(this);
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            rendererSet = true;
        }
    }

    public GLSurfaceView getSurfaceView() {
        return glSurfaceView;
    }

    public void setFillPaddingTop(Integer paddingTop) {
        fillPaddingTop = paddingTop;
    }

    /**
     * A no-effect filter shows the default filter.
     */
    public void setFilter(MVEFilter filter) {
        // Example: setFilter(null) and a filter with an empty path both select defaultFilter; if
        // defaultFilter has no path itself, processFilterTexture then uses no scene.
        this.filter = filter == null || filter.isNoEffectFilter() ? defaultFilter : filter;
    }

    public MVEFilter getFilter() {
        return filter;
    }

    /**
     * A face-morph sticker drawn by the video engine's scene, or null for none.
     */
    public void setMorphModel(MVESticker sticker) {
        morphModel = sticker;
    }

    public void showGhostImage(boolean show) {
        ghostVisible = show;
    }

    public boolean isGhostImageVisible() {
        // Needs both the configuration flag and the runtime toggle.
        return supportGhostImage && ghostVisible;
    }

    /**
     * While on, each recorded picture becomes the ghost image shown at the next recording.
     */
    public void setCaptureGhost(boolean capture) {
        captureGhost = capture;
    }

    public void setCameraCostarScene(MultiSpeedMusicPlayer costarScene) {
        this.costarScene = costarScene;
    }

    public boolean isApplyFilter() {
        return applyFilter;
    }

    public boolean isFrontCamera() {
        return cameraManager.isFrontCamera();
    }

    public void onResume() {
        glSurfaceView.onResume();
    }

    /**
     * The camera is closed on the GL thread, then the view stops rendering.
     */
    public void onPause() {
        // Queued because releasing scenes and render resources needs the GL context, which only
        // the render thread holds.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraManager.detachSession();
                if (bufferRender != null) {
                    bufferRender.onPauseGLResource();
                }
                if (filterScene != null) {
                    filterScene.unInit();
                    // The scene is nulled while filterScenePath keeps its value, so updateScene
                    // rebuilds the scene on the first frame after resume.
                    filterScene = null;
                }
                if (morphScene != null) {
                    morphScene.unInit();
                    morphScene = null;
                }
                // Read once into a local because another thread may replace the volatile field.
                SceneProcessor scene = costarScene;
                if (scene != null) {
                    scene.destroyScene();
                }
            }
        });
        glSurfaceView.onPause();
    }

    public void changeCamera() {
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The switch runs on the GL thread, and the new session's preview restarts with
                // the same render-triggering callback; a null session leaves no preview running.
                CameraSession session = cameraManager.switchCamera();
                if (session != null) {
                    session.startPreview(previewCallback);
                }
            }
        });
    }

    /**
     * x and y are fractions of the camera frame.
     */
    public void autoFocuse(float x, float y) {
        cameraManager.focusAt(x, y);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs for every new GL context, so everything tied to GL is rebuilt here: the renderer,
        // texture ids, render resources and the costar scene.
        textureRenderer = new TextureRenderer();
        textureRenderer.init();
        // Resetting to -1 makes processStickerTexture generate a fresh texture and hides the ghost
        // until a new one is captured.
        stickerTexture = -1;
        ghostTexture = -1;
        if (bufferRender != null) {
            bufferRender.onResumeGLResource();
        }
        SceneProcessor scene = costarScene;
        if (scene != null) {
            scene.createScene();
        }
        // The camera reopens here, matching detachSession in onPause, and its preview starts with
        // the callback that requests renders.
        cameraManager.reopenCamera();
        CameraSession session = cameraManager.getSession();
        if (session != null) {
            session.startPreview(previewCallback);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        CameraSession session = cameraManager.getSession();
        // With no camera or no new camera image, nothing is drawn and the frame callback isn't
        // called, so each recorded frame matches one fresh camera image.
        if (session == null || !session.updateTexture()) {
            return;
        }
        // Width and height are swapped from the preview size, so a 1280x720 preview is processed
        // as 720x1280.
        int width = session.getPreviewHeight();
        int height = session.getPreviewWidth();
        int[] textures = processor.process(session.getTextureId(), width, height, null,
                session.isFrontFacing(), previewData);

        int padding = fillPaddingTop == null ? 0 : fillPaddingTop;
        // The GL viewport starts at the bottom, so the padding strip ends up at the top. A
        // 1920-pixel view with padding 200 draws the picture in the lower 1720 pixels, and a
        // padding larger than the view gives height 0 rather than a negative value.
        GLES20.glViewport(0, 0, viewWidth, Math.max(0, viewHeight - padding));
        // glClear ignores the viewport, so the top padding strip is cleared as well.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        textureRenderer.draw(textures[0], null, null);
        // The check for a value above 0 skips both the -1 "none" state and texture name 0.
        if (isGhostImageVisible() && ghostTexture > 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Constant-alpha blending mixes the ghost evenly over the preview: each channel
            // becomes half ghost plus half preview, so red 200 over red 100 gives 150.
            GLES20.glBlendColor(0f, 0f, 0f, 0.5f);
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
            textureRenderer.draw(ghostTexture, null, null);
            // Blending is switched off again so the next frame's first draw replaces the
            // framebuffer instead of mixing into it.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        // The ghost is taken after drawing, so a frame is never blended with itself; while capture
        // is on, each recorded texture replaces the previous one.
        if (captureGhost) {
            ghostTexture = textures[1];
        }

        // Read once into a local so that a concurrent init can't change the callback between the
        // null check and the call.
        FrameCallback callback = frameCallback;
        if (callback != null) {
            // The timestamp is in microseconds: a System.nanoTime of 3,000,000,000 gives
            // 3,000,000.
            callback.onFrameIndex(textures[1], System.nanoTime() / 1000);
        }
    }

    public int processFilterTexture(int texture, int width, int height) {
        MVEFilter current = filter;
        // A missing or no-effect filter gives a null path, which makes updateScene release the
        // scene, so the texture passes through.
        String path = current == null || current.isNoEffectFilter() ? null : current.getFilterFilePath();
        // The scene is built or swapped here, inside drawing, whenever the selected file differs
        // from filterScenePath.
        filterScene = updateScene(filterScene, filterScenePath, path);
        filterScenePath = path;
        return filterScene == null ? texture : filterScene.processTexture(texture, width, height, 1000);
    }

    public int processStickerTexture(int texture, int width, int height, SenseArDetectResult result,
                                     boolean needMirror, byte[] readBuffer) {
        // Without a beauty render or a camera buffer, the beauty and sticker pass is skipped and
        // the input texture is returned.
        if (bufferRender == null || readBuffer == null) {
            return texture;
        }
        if (stickerTexture == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            stickerTexture = ids[0];
        }
        CameraSession session = cameraManager.getSession();
        // Rotation comes from the current session, or 0 if the session has gone away during the
        // frame.
        int rotate = session == null ? 0 : session.getOrientation();
        // The input texture and stickerTexture are handed over together; a result of 0 or less
        // counts as failure, and the input texture is returned.
        int rendered = bufferRender.doRender(width, height, readBuffer, 0, rotate, needMirror,
                new int[]{texture, stickerTexture}, result);
        return rendered > 0 ? rendered : texture;
    }

    public int processMorphFaceTexture(int texture, int width, int height, SenseArDetectResult result) {
        MVESticker sticker = morphModel;
        // Only a PowerVSticker carries a scene path; any other sticker, or null, clears the morph
        // scene.
        String path = sticker instanceof PowerVSticker ? ((PowerVSticker) sticker).getPath() : null;
        morphScene = updateScene(morphScene, morphScenePath, path);
        morphScenePath = path;
        return morphScene == null ? texture : morphScene.processTexture(texture, width, height, 1000);
    }

    public int processCostarTexture(int texture, int width, int height) {
        SceneProcessor scene = costarScene;
        // A null scene or a null result from processFrame both leave the texture unchanged.
        SceneProcessor.TextureInfo info = scene == null ? null : scene.processFrame(texture, width, height);
        return info == null ? texture : info.getOutputTexture();
    }

    /**
     * Keeps the scene while its file stays the same, otherwise replaces it (null path: no scene).
     */
    private MCameraScene updateScene(MCameraScene scene, String oldPath, String newPath) {
        // Same scene for the same file, so a scene is built once per file change rather than once
        // per frame.
        if (scene != null && StringUtils2.stringEquals(oldPath, newPath)) {
            return scene;
        }
        if (scene != null) {
            // The old scene is always released before deciding on a new one, including when the
            // new path is empty.
            scene.unInit();
        }
        // A null old scene with an unchanged path also reaches this point, which is how a scene
        // dropped in onPause gets rebuilt.
        if (StringUtils2.isNullOrEmpty(newPath)) {
            return null;
        }
        MCameraScene created = new MCameraScene();
        created.init(context, newPath, true);
        return created;
    }

    /**
     * Runs on whichever thread the camera delivers frames to; it only stores the buffer and asks
     * for a render, so all GL work stays in onDrawFrame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            previewData = data;
            glSurfaceView.requestRender();
        }
    };
}
