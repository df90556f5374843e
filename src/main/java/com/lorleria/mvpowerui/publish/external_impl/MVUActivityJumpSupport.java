/*
 * Host-app hook that returns the intents for going from recording to editing and back, each built
 * from a jump type and an int of data.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intents that move between the recorder and the editor.
 */
public interface MVUActivityJumpSupport {
    Intent createIntentForCompleteInput(Context context, String jumpType, int data);

    Intent createIntentForBackFromEdit(Context context, String jumpType, int data);
}
