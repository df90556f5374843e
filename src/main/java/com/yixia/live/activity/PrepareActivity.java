/*
 * Decides the first real screen: a signed-in member goes straight on, while anyone else is sent to
 * sign in for a result. onActivityResult carries on only for an OK answer to that request and
 * closes this screen on any other answer. openIndex forwards the incoming link data and finishes
 * this screen, so it never stays in the back stack.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.garvoza.base.bean.MemberBean;

/**
 * Between the splash (or a logout) and the home screen: a signed-in member goes on to
 * IndexActivity; anyone else signs in first, and goes on when LoginActivity answers RESULT_OK.
 * The intent's data (a deep link) is handed on to IndexActivity. Both screens are named, not
 * linked, so this start screen stands on its own.
 */
public class PrepareActivity extends Activity {
    private static final int REQUEST_LOGIN = 1;
    private static final String LOGIN_ACTIVITY = "tv.yixia.login.activity.LoginActivity";
    private static final String INDEX_ACTIVITY = "com.yixia.live.activity.IndexActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MemberBean.isLogin()) {
            openIndex();
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent().setClassName(this, LOGIN_ACTIVITY), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, RESULT_CANCELED included, simply finishes this screen.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            openIndex();
        } else {
            finish();
        }
    }

    private void openIndex() {
        Intent intent = new Intent().setClassName(this, INDEX_ACTIVITY);
        intent.setData(getIntent().getData());
        // If a home screen is already in the task, the screens above it are closed instead of
        // another copy piling on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
