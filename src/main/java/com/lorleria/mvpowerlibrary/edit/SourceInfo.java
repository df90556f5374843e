/*
 * Holds a crop rectangle, a source path and a rotation, and maps the rotation to the engine's
 * manual-rotate enum.
 */
package com.lorleria.mvpowerlibrary.edit;

import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veutils.MRect;

/**
 * 素材相关信息
 */
public class SourceInfo {

    // 裁剪矩形
    private MRect rect;
    // 素材地址
    private String path;
    // 旋转角度
    private int rotation;

    public SourceInfo(MRect rect, String path, int rotation) {
        this.rect = rect;
        this.path = path;
        updateRotation(rotation);
    }

    public MRect getRect() {
        return rect;
    }

    public String getPath() {
        return path;
    }

    public MMediaSrc.MANUAL_ROTATE getRotation() {
        MMediaSrc.MANUAL_ROTATE type;
        // Only 90, 180 and 270 after normalising map to a rotation; any other value, such as 45,
        // gives ROTATE_NONE.
        switch (rotation) {
            case 90:
                type = MMediaSrc.MANUAL_ROTATE.ROTATE_90;
                break;
            case 180:
                type = MMediaSrc.MANUAL_ROTATE.ROTATE_180;
                break;
            case 270:
                type = MMediaSrc.MANUAL_ROTATE.ROTATE_270;
                break;
            default:
                type = MMediaSrc.MANUAL_ROTATE.ROTATE_NONE;
                break;
        }
        return type;
    }

    private boolean updateRotation(int rotation) {
        // Adding 360 before the modulus maps inputs from -360 upward into 0 to 359, so -90 becomes
        // 270 and 450 becomes 90.
        rotation = (rotation + 360) % 360;
        if (rotation == this.rotation) {
            return false;
        }

        this.rotation = rotation;
        return true;
    }
}
