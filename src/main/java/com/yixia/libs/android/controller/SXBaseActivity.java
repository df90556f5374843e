/*
 * Keeps a static list of live screens, added in onCreate and removed in onDestroy, which
 * closeActivity walks to finish screens of one class. Request callbacks from BaseNetRequest are
 * funnelled into one overridable method.
 */
package com.yixia.libs.android.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen of the library: onCreate runs initVariables, initViews, loadIntentData and
 * bindListeners in that order. It listens to its own requests; their results arrive in
 * onRequestResult.
 */
public abstract class SXBaseActivity extends AppCompatActivity implements View.OnClickListener, BaseNetRequest.RequestListener {
    /**
     * Holds every screen from onCreate to onDestroy, so a screen is already listed before its init
     * steps run.
     */
    private static final List<Activity> openActivities = new ArrayList<>();
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        openActivities.add(this);
        initVariables();
        initViews();
        loadIntentData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    protected void initViews() {
    }

    protected abstract void initVariables();

    protected abstract void loadIntentData();

    protected abstract void bindListeners();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRequestStart(BaseNetRequest request) {
    }

    @Override
    public void onRequestFinished(BaseNetRequest request, ResponseResult result) {
        // Subclasses override onRequestResult; onRequestStart does nothing here.
        onRequestResult(request, result);
    }

    public void onRequestResult(BaseNetRequest request, ResponseResult response) {
    }

    /** Finishes every open screen of the given class other than current. */
    protected void closeActivity(Class<? extends Activity> type, Activity current) {
        // Walks a copy, so the list can change while screens are being finished. isInstance also
        // matches subclasses of type.
        for (Activity open : new ArrayList<>(openActivities)) {
            // Excluding current lets a screen close older copies of its own class, for example
            // with closeActivity(getClass(), this).
            if (open != current && type.isInstance(open)) {
                open.finish();
            }
        }
    }
}
