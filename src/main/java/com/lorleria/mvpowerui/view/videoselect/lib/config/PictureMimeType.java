/*
 * Int constants for the media kinds that PictureSelector maps to intent types; the private
 * constructor blocks instances.
 */
package com.lorleria.mvpowerui.view.videoselect.lib.config;

/**
 * Kinds of media the picker offers.
 */
public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
