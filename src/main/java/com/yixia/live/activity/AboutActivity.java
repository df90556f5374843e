/*
 * Shows a centered text of the app name and a version line, formatted from live_version with the
 * package's versionName. If the package lookup fails, the version stays "".
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import tv.garvoza.live.R;

/** About: the app's name and version. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_about_title);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.live_version, version));
        setContentView(text);
    }
}
