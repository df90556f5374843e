/*
 * Collects picker options through chained setters that each return this; forResult then turns them
 * into an ACTION_PICK intent started from the fragment, so the answer reaches that fragment's
 * onActivityResult. The setters may run in any order, and forResult must come last.
 */
package com.lorleria.mvpowerui.view.videoselect.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorleria.mvpowerui.view.videoselect.lib.config.PictureMimeType;

/**
 * Opens the system's media picker for the album import; the chosen item comes back to the
 * fragment's onActivityResult with the given request code (data uri in the result intent).
 */
public class PictureSelector {
    private Fragment fragment;
    private int mimeType;
    private int selectionMode;
    private boolean camera;
    private int spanCount;
    /**
     * Defaults to 1, so without a call to maxSelectNum() the multiple-choice extra is never added.
     */
    private int maxSelectNum = 1;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelector openGallery(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** 1 = single choice, 2 = several. */
    public PictureSelector selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public PictureSelector imageSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(mimeType == PictureMimeType.TYPE_VIDEO ? "video/*"
                : mimeType == PictureMimeType.TYPE_IMAGE ? "image/*" : "*/*");
        // Multiple choice needs a mode other than 1 and a maximum above 1; mode 2 with the default
        // maximum 1 still picks one item, while an unset mode (0) also counts as not single.
        if (selectionMode != 1 && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
