package tv.yixia.login.activity;

import android.widget.TextView;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;

/**
 * The developer screen for the live encoder's settings; the app has no encoder to set, so it
 * only says so.
 */
public class StreamerEncodeSettingActivity extends BaseActivity {
    private TextView textView;

    @Override
    protected int getContentView() {
        return R.layout.activity_dev_setting;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.login_dev_mode);
    }

    @Override
    protected void findView() {
        textView = (TextView) findViewById(R.id.dev_setting_text);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initView() {
        textView.setText(R.string.login_no_encoder);
    }

    @Override
    protected void setListener() {
    }
}
