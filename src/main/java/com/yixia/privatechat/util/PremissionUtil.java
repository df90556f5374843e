/*
 * Checks the camera runtime permission for the chat and asks for it when missing.
 */
package com.yixia.privatechat.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of the chat.
 */
public class PremissionUtil {

    /**
     * The activity's onRequestPermissionsResult gets this code back to tell this request apart.
     */
    public static final int CAMERA_REQUEST = 102;

    /** True when the camera may be used; otherwise asks for it and returns false. */
    public static boolean requestCameraPremission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false means not yet; the caller has to act again once
        // the grant arrives.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        return false;
    }
}
