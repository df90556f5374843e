/*
 * Fixes the start-up order of a screen and its presenter. initPresenter runs before
 * setContentView, so every later hook can use mPresenter. When onInitData returns false, the view,
 * listener and data steps are skipped, but the screen still registers on EventBus and stays open.
 * EventBus 3 throws on register when the class has no @Subscribe method, so every subclass needs
 * at least one.
 */
package com.yixia.privatechat.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen with a presenter: onCreate builds the presenter, sets the layout, then runs onFindView,
 * onInitData and, when that returns true, onInitView, onSetListener and onRequestData. The screen
 * is on the EventBus while it lives.
 */
public abstract class PresenterActivity<P> extends AppCompatActivity {

    /**
     * The same object as this, typed as Activity for subclasses that need a plain Activity
     * reference.
     */
    protected Activity context;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mPresenter = initPresenter();
        setContentView(getContentView());
        onFindView();
        if (onInitData()) {
            onInitView();
            onSetListener();
            onRequestData();
        }
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract P initPresenter();

    protected abstract int getContentView();

    protected abstract void onFindView();

    protected abstract boolean onInitData();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected abstract void onRequestData();
}
