/*
 * Forwards the link's type and dataStr query values to GetPushInfoActivity with isFromWeb set,
 * then closes itself.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by the links zhw://jump?type=..&dataStr=.. (and xktv://jump from pushes): hands type and
 * dataStr on to GetPushInfoActivity, which routes them like a push, marked as coming from the web.
 */
public class ArouseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Without a type nothing is started. A missing dataStr is passed on as null.
        if (uri != null && uri.getQueryParameter("type") != null) {
            Intent intent = new Intent(this, GetPushInfoActivity.class);
            intent.putExtra("type", uri.getQueryParameter("type"));
            intent.putExtra("data", uri.getQueryParameter("dataStr"));
            intent.putExtra("isFromWeb", true);
            startActivity(intent);
        }
        // Reached on both paths, so this activity always closes right after forwarding or ignoring
        // the link.
        finish();
    }
}
