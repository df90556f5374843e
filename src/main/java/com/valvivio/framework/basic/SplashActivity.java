/*
 * Template-method base: onCreate fixes the order of the subclass hooks, so views are found before
 * they are set up and listeners are bound before scheduleJump may leave the screen. A static flag
 * lets initApplication run only for the first SplashActivity created in the process.
 */
package com.valvivio.framework.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the launch screen: sets the layout of getContentView(), calls onFindView(),
 * onInitView() and onSetListener(), runs initApplication once per process, then scheduleJump(),
 * where the subclass decides when to leave.
 */
public abstract class SplashActivity extends Activity {
    /**
     * Static, so it outlives a recreated screen and resets only in a new process; it is set before
     * the call, so an exception in initApplication is not retried.
     */
    private static boolean applicationInitialised;

    protected Context context;

    protected abstract int getContentView();

    protected abstract void onFindView();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected abstract void scheduleJump();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for subclasses and set before the hooks run, so the hooks can use it.
        context = this;
        setContentView(getContentView());
        onFindView();
        onInitView();
        onSetListener();
        if (!applicationInitialised) {
            applicationInitialised = true;
            initApplication(getApplication());
        }
        scheduleJump();
    }

    /**
     * Start-up work that needs the first screen to be up; runs once per process.
     */
    protected void initApplication(Application application) {
    }
}
