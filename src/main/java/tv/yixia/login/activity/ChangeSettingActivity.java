/*
 * Runs BaseActivity's setup steps to show a titled screen with one text: the build type, and the
 * API scheme and host joined into a server address.
 */
package tv.yixia.login.activity;

import android.widget.TextView;

import com.valvivio.framework.ApiConfig;
import com.yixia.base.BuildInfo;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;

/**
 * The developer settings screen: shows the build and the server the app talks to.
 */
public class ChangeSettingActivity extends BaseActivity {
    /**
     * Protected, so a subclass can write its own text into it.
     */
    protected TextView textView;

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
        // Scheme and host are joined with nothing between them, so the address reads exactly as
        // the two constants combine.
        textView.setText("build: " + BuildInfo.BUILD_TYPE + "\nserver: " + ApiConfig.SCHEME + ApiConfig.HOST);
    }

    @Override
    protected void setListener() {
    }
}
