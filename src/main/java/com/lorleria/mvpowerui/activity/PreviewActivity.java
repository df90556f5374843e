/*
 * Hosts the record screen: onCreate makes sure the shared MVUConfigure exists, registers to close
 * on a published video, and places a PreviewFragment built from the intent's extras into the
 * container. Back presses go to that fragment. EditActivity calls ensureConfigure too, so
 * whichever screen opens first builds the configuration.
 */
package com.lorleria.mvpowerui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.event.bus.RxEventBus;
import com.lorleria.mvpowerui.fragment.PreviewFragment;
import com.lorleria.mvpowerui.mvuimpl.PreviewActivityCreateInfo;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.yixia.muserecord.PowerVUIModule.PowerVUISupportCenter;
import com.yixia.publish.model.NewPublishVideoParameter;

/**
 * The record screen. Opened by class name with no extras (a new recording) or through
 * MVUPreviewActivityHelper with the create info as extras.
 */
public class PreviewActivity extends FragmentActivity {
    /**
     * Extra keys read by readCreateInfo; a caller opening this screen with create info must use
     * these exact names.
     */
    public static final String EXTRA_PROJECT_ID = "mvu_project_id";
    public static final String EXTRA_MUSIC_ID = "mvu_music_id";
    public static final String EXTRA_ONE_MUSIC = "mvu_one_music";
    public static final String EXTRA_STICKER_CATEGORY_ID = "mvu_sticker_category_id";
    public static final String EXTRA_STICKER_ID = "mvu_sticker_id";
    public static final String EXTRA_FILTER_ID = "mvu_filter_id";
    public static final String EXTRA_THEME_ID = "mvu_theme_id";

    private PreviewFragment fragment;

    /**
     * Builds the process-wide recorder configuration the first time a record or edit screen
     * opens, with the app's support center (projects, music, SenseAR).
     */
    public static void ensureConfigure(Context context) throws MVEException {
        try {
            // getInstance throws while no configuration exists, and that exception is the signal
            // to build one.
            MVUConfigure.getInstance();
        } catch (MVEException notBuilt) {
            // The application context is used so the process-wide configuration holds no reference
            // to this activity.
            Context app = context.getApplicationContext();
            // A failure inside build is not caught here and reaches the caller as an MVEException.
            new MVUConfigure.Builder(app, PowerVUISupportCenter.getInstance(), app.getString(R.string.mvu_app_key),
                    app.getString(R.string.mvu_app_secret)).build();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ensureConfigure(this);
        } catch (MVEException e) {
            e.printStackTrace();
            // Without a configuration the screen closes at once and no fragment is made.
            finish();
            return;
        }
        // A saved and published video ends the record flow.
        RxEventBus.getInstance().finishOnEvent(NewPublishVideoParameter.class, this);
        setContentView(R.layout.activity_mvu_preview);
        fragment = PreviewFragment.newInstance(readCreateInfo(getIntent()));
        // replace also drops a fragment restored from saved state, which lost its create info
        getSupportFragmentManager().beginTransaction().replace(R.id.mvu_preview_container, fragment).commitNow();
    }

    @Override
    public void onBackPressed() {
        // fragment is null only when onCreate finished early.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private static MVUPreviewActivityCreateInfo readCreateInfo(Intent intent) {
        // Reads as intent == null or (no project id and no music id): an intent with only a music
        // id still yields create info, with a null project id.
        if (intent == null || !intent.hasExtra(EXTRA_PROJECT_ID) && !intent.hasExtra(EXTRA_MUSIC_ID)) {
            return null;
        }
        // Absent extras default to null strings, false for one music and 0 for the filter and
        // theme ids.
        return new PreviewActivityCreateInfo(intent.getStringExtra(EXTRA_PROJECT_ID), intent.getStringExtra(EXTRA_MUSIC_ID),
                intent.getBooleanExtra(EXTRA_ONE_MUSIC, false), intent.getStringExtra(EXTRA_STICKER_CATEGORY_ID),
                intent.getStringExtra(EXTRA_STICKER_ID), intent.getLongExtra(EXTRA_FILTER_ID, 0),
                intent.getLongExtra(EXTRA_THEME_ID, 0));
    }
}
