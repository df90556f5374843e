/*
 * Chooses the camera to use and owns at most one open CameraSession. The constructor reads the
 * requested id from the settings and falls back to the other facing when the device lacks it.
 * openCamera closes the current session before opening a new one sized from the settings' expected
 * preview size. Most methods are synchronized on the manager, so session swaps and reads do not
 * interleave. cameraId is compared with the CameraInfo facing constants and is also passed to
 * CameraSession as the id to open.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;

public class CameraManager {
    private Context context;
    private boolean cameraLocked = false;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private MVECameraSetting settings;
    private CameraSession session;

    public CameraManager(Context context, MVECameraSetting setting) {
        this.context = context;
        this.settings = setting;
        cameraId = settings.getCameraId();
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (!hasFrontCamera()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (!hasBackCamera()) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }
    }

    public synchronized boolean isFrontCamera() {
        return (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public synchronized CameraSession getSession() {
        return session;
    }

    public synchronized void reopenCamera() {
        openCamera(cameraId);
    }

    /**
     * Remembers the session's id for reopenCamera and closes it; the returned object is already
     * closed, or null if none was open.
     */
    public synchronized CameraSession detachSession() {
        CameraSession result = session;
        if (session != null) {
            cameraId = session.getCameraId();
            closeSession();
        }

        return result;
    }

    /**
     * Returns null on a single-camera device or when opening fails. In that failure case the
     * previous session has already been closed and cameraId already points at the new camera.
     */
    public synchronized CameraSession switchCamera() {
        boolean result = false;
        int count = Camera.getNumberOfCameras();
        if (count > 1) {
            int newCamId = ((cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
            result = openCamera(newCamId);
        }
        return result ? getSession() : null;
    }

    /**
     * Always false below Gingerbread; otherwise scans every camera's CameraInfo for the given
     * facing.
     */
    private synchronized boolean hasCameraFacing(int cameraFacing) {
        boolean result = false;
        int sdk = getSdkVersion();
        if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraFacing == cameraInfo.facing) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public synchronized boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public synchronized boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Uses the synchronized getter, then calls the session without holding the manager's lock.
     */
    public void focusAt(float x, float y) {
        CameraSession session = getSession();
        if (session != null) {
            session.focusAt(x, y);
        }
    }

    /**
     * Returns true without reopening when the requested id is already open. If open fails, session
     * stays null and the result is false.
     */
    private synchronized boolean openCamera(int newCamId) {
        boolean result = true;
        if (session == null || newCamId != session.getCameraId()) {
            CameraSession cameraSession;
            closeSession();
            cameraId = newCamId;
            if ((cameraSession = new CameraSession(newCamId)) != null) {
                cameraSession.setTargetSize(settings.getExpectPreviewWidth(), settings.getExpectPreviewHeight());
                if (cameraSession.open()) {
                    session = cameraSession;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private synchronized void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
