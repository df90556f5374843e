/*
 * Lazily created singleton that turns jump requests into Intents. Completing input always opens
 * the edit screen, while going back from edit opens the preview screen for only one data value.
 */
package com.lorleria.mvpowerui.mvuimpl;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.lorleria.mvpowerui.publish.MVUEditActivityHelper;
import com.lorleria.mvpowerui.publish.MVUPreviewActivityHelper;
import com.lorleria.mvpowerui.publish.external_impl.MVUActivityJumpSupport;

public class ActivityJumpSupportImpl implements MVUActivityJumpSupport {

    /**
     * The nested holder class is loaded on the first call, so the instance is built once, lazily,
     * without explicit locking.
     */
    public static final ActivityJumpSupportImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final ActivityJumpSupportImpl INSTANCE = new ActivityJumpSupportImpl();
    }

    private ActivityJumpSupportImpl() {
    }

    @Override
    public Intent createIntentForCompleteInput(@NonNull Context context, String jumpType, int data) {
        return MVUEditActivityHelper.createIntentForStartEditActivity(context, new EditActivityCreateInfo(jumpType, data));
    }

    @Override
    public Intent createIntentForBackFromEdit(@NonNull Context context, String jumpType, int data) {
        // Only data 2 yields an Intent, the preview screen; every other value returns null, so
        // callers must handle a null Intent.
        switch (data) {
            case 2:
                return MVUPreviewActivityHelper.createIntentForStartPreviewActivity(context, new PreviewActivityCreateInfo(jumpType));
        }

        return null;
    }
}
