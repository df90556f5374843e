/*
 * Reuses ChangeSettingActivity's screen and only replaces its text with a message that there is no
 * encoder to set.
 */
package tv.yixia.login.activity;

import tv.yixia.login.R;

/**
 * The developer screen for the live encoder's settings: the developer settings screen, saying that
 * the app has no encoder to set.
 */
public class StreamerEncodeSettingActivity extends ChangeSettingActivity {

    @Override
    protected void initView() {
        textView.setText(R.string.login_no_encoder);
    }
}
