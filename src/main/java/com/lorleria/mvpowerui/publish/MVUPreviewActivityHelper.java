/*
 * Two static entry points to the record screen. One builds an explicit PreviewActivity intent from
 * a create info. The other posts a SenseARInitStateChangeEvent on the shared RxEventBus, so
 * subscribers learn of a sticker-engine change without holding a reference to the sender.
 */
package com.lorleria.mvpowerui.publish;

import android.content.Context;
import android.content.Intent;

import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.event.bus.RxEventBus;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;

/**
 * Opens the record screen and tells it when the sticker engine's state changed.
 */
public class MVUPreviewActivityHelper {

    /**
     * The create info travels as extras; PreviewActivity rebuilds it. A null info opens a plain
     * record screen, as an intent with no extras does.
     */
    public static Intent createIntentForStartPreviewActivity(Context context, MVUPreviewActivityCreateInfo createInfo) {
        Intent intent = new Intent(context, PreviewActivity.class);
        if (createInfo != null) {
            intent.putExtra(PreviewActivity.EXTRA_PROJECT_ID, createInfo.getProjectId());
            intent.putExtra(PreviewActivity.EXTRA_MUSIC_ID, createInfo.getMusicId());
            intent.putExtra(PreviewActivity.EXTRA_ONE_MUSIC, createInfo.isOneMusicMode());
            intent.putExtra(PreviewActivity.EXTRA_STICKER_CATEGORY_ID, createInfo.getStickerCategoryId());
            intent.putExtra(PreviewActivity.EXTRA_STICKER_ID, createInfo.getStickerId());
            // Filter and theme ids go in as long extras, so the receiving side has to read them as
            // longs.
            intent.putExtra(PreviewActivity.EXTRA_FILTER_ID, createInfo.getFilterId());
            intent.putExtra(PreviewActivity.EXTRA_THEME_ID, createInfo.getThemeId());
        }
        return intent;
    }

    public static void notifySenseARInitStateChanged(MVUSenseARInitializer.StateChangeType type) {
        // Only the change type, Auth or Render, travels with the event; no state value is
        // attached.
        RxEventBus.getInstance().post(new SenseARInitStateChangeEvent(type));
    }
}
