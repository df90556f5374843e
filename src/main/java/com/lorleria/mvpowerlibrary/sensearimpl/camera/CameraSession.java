/*
 * Wraps one android.hardware.Camera and the GL texture its preview is drawn into. The intended
 * order is open, which connects and sets focus, flash and preview size, then startPreview, which
 * creates the texture and SurfaceTexture and starts the preview. updateTexture is then called per
 * frame, close releases the camera, and deleteTexturesIfReleased frees the texture. Every public
 * method except the constructor, setTargetSize and getCameraId is synchronized on the session.
 * After a successful close, startPreview and updateTexture do nothing.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.camera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorleria.mvpowerlibrary.common.CameraSizeChooser;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.ShaderProgramUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraSession {
    private boolean debugLogging = false;
    private int cameraId;
    /**
     * -1 means no GL texture has been made or it has been deleted.
     */
    private int textureId = -1;
    private Camera camera;

    /**
     * Requested preview size; must be set before open, which passes it to CameraSizeChooser.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Size actually chosen by configureParameters.
     */
    private int previewHeight;
    private int previewWidth;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private SurfaceTexture surfaceTexture;

    /**
     * Set only when close has released a camera; once true it is never cleared.
     */
    private boolean released = false;

    public CameraSession(int camId) {
        cameraId = camId;
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public int getCameraId() {
        return cameraId;
    }

    public synchronized int getOrientation() {
        return cameraInfo == null ? 0 : cameraInfo.orientation;
    }

    public synchronized boolean isFrontFacing() {
        return (getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public synchronized int getPreviewHeight() {
        return previewHeight;
    }

    public synchronized int getPreviewWidth() {
        return previewWidth;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    public synchronized int getTextureId() {
        return textureId;
    }

    /**
     * Only the first call after open does anything, since surfaceTexture stays set until
     * deleteTextures. It must run where a GL context is current for the generated texture.
     */
    public synchronized void startPreview(@Nullable Camera.PreviewCallback callback) {
        if (!isReleased() && surfaceTexture == null) {
            if (textureId == -1) {
                textureId = ShaderProgramUtils.generateTexture();
            }

            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(textureId);
            }
            if (debugLogging) {
                Log.e("CameraCaptureSession", "init buffers");
            }

            if (null != surfaceTexture) {
                bindPreview(surfaceTexture, callback);
            }
        }
    }

    /**
     * False before startPreview or after release; updateTexImage needs the GL context that owns
     * the texture.
     */
    public synchronized boolean updateTexture() {
        boolean result = false;
        if (!isReleased() && surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            result = true;
        }
        return result;
    }

    /**
     * Returns true without change when a camera is already open. On any exception the camera is
     * released and nulled and false is returned, so a later call can retry.
     */
    public synchronized boolean open() {
        boolean opened = true;
        try {
            if (camera == null) {
                camera = Camera.open(cameraId);
                Camera.getCameraInfo(cameraId, cameraInfo);
                configureParameters();
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Log.i("CameraCaptureSession", "openCamera fail msg=" + e.getMessage());
            opened = false;
        }
        return opened;
    }

    /**
     * released becomes true only when all four calls succeed; an IOException from
     * setPreviewTexture leaves the camera field set and released false.
     */
    public synchronized void close() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.release();
                camera = null;
                released = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteTexturesIfReleased() {
        if (isReleased()) {
            deleteTextures();
        }
    }

    /**
     * Without focus-area support it only starts an auto focus. Otherwise it sets a 300-unit focus
     * square and a 450-unit metering square, each with weight 1000, and switches to
     * FOCUS_MODE_AUTO. The focus callbacks only log the result.
     */
    public synchronized void focusAt(float x, float y) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            int maxFocusAreas = parameters.getMaxNumFocusAreas();
            if (maxFocusAreas <= 0) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.e("focus", "result = " + success);
                    }
                });
                return;
            } else {
                // Any running focus is cancelled before the areas and mode are changed.
                camera.cancelAutoFocus();
                List<Camera.Area> focusList = new ArrayList<Camera.Area>();
                List<Camera.Area> meteringList = new ArrayList<Camera.Area>();
                parameters.getPreviewSize();
                Rect focusRect = computeFocusRect(x, y, 1.0f);
                focusList.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(focusList);

                Rect meteringRect = computeFocusRect(x, y, 1.5f);
                meteringList.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(meteringList);

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        Log.e("focus", "result = " + success);
                    }
                });
            }
        }
    }

    private void bindPreview(SurfaceTexture texture, Camera.PreviewCallback callback) {
        try {
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
            if (callback != null) {
                camera.setPreviewCallback(callback);
            }
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Continuous-picture focus and flash off are set only if listed; the flash check covers
     * devices where the list is null. The chosen size is kept for getPreviewWidth and
     * getPreviewHeight.
     */
    private void configureParameters() {
        Camera.Parameters params = camera.getParameters();
        Log.e("CameraCaptureSession", "parameters: " + params.flatten());
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        Camera.Size size = CameraSizeChooser.chooseSize(params.getSupportedPreviewSizes(), targetWidth, targetHeight);

        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);
        previewHeight = size.height;
        previewWidth = size.width;
    }

    // maps a normalized touch point to a square area in the camera's -1000..1000 space
    private Rect computeFocusRect(float x, float y, float factor) {
        // The clamped value is the rectangle's left or top. Example with factor 1: x = 0.5 gives 0
        // and a square from 0 to 300; x = 0.95 gives 900, clamped to 700, so it spans 700 to 1000.
        int l = (Float.valueOf(300 * factor)).intValue();
        int centerX = clamp((int) (x * 2000 - 1000), -1000, 1000 - l);
        int centerY = clamp((int) (y * 2000 - 1000), -1000, 1000 - l);
        RectF rectF = new RectF(centerX, centerY, centerX + l, centerY + l);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Returns max when x is above max, min when x is below min, and x otherwise.
     */
    private int clamp(int x, int min, int max) {
        int result = x;
        if (x <= max) {
            if (x < min) {
                result = min;
            }
        } else {
            result = max;
        }
        return result;
    }

    /**
     * Drops the SurfaceTexture reference and deletes the GL texture once; glDeleteTextures needs
     * the owning GL context current on the calling thread.
     */
    private void deleteTextures() {
        surfaceTexture = null;
        if (textureId != -1) {
            if (debugLogging) {
                Log.i("CameraCaptureSession", "delete textures");
            }
            int[] textureHandles = new int[]{
                    textureId
            };
            GLES20.glDeleteTextures(1, textureHandles, 0);
            textureId = -1;
        }
    }

    /**
     * Runs close and deleteTextures when the object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
        deleteTextures();
    }

}
