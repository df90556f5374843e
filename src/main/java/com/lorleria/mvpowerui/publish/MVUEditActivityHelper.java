/*
 * Builds an explicit intent for EditActivity from the create info's project id and source type,
 * but does not start it; the caller does.
 */
package com.lorleria.mvpowerui.publish;

import android.content.Context;
import android.content.Intent;

import com.lorleria.mvpowerui.activity.EditActivity;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityCreateInfo;

/**
 * Opens the edit screen on a recorded project.
 */
public class MVUEditActivityHelper {

    /**
     * createInfo must not be null, since its getters are called without a check.
     */
    public static Intent createIntentForStartEditActivity(Context context, MVUEditActivityCreateInfo createInfo) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra(EditActivity.EXTRA_PROJECT_ID, createInfo.getProjectId());
        intent.putExtra(EditActivity.EXTRA_JUMP_TYPE, createInfo.getActivitySourceFrom());
        return intent;
    }
}
