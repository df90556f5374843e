/*
 * Shows small chat notice dialogs on the given activity.
 */
package com.yixia.privatechat.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.yixia.privatechat.R;

/**
 * The chat's small notice dialogs.
 */
public class DialogManager {
    private final Activity activity;

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    /** Tells that the picture was saved to the gallery. */
    public void showSaveImageSuccess() {
        // The single OK button has no listener and only dismisses; the activity must still be
        // running for show to work.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.chat_image_saved)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
