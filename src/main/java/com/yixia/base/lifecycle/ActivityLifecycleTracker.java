/*
 * Works only once registered through Application.registerActivityLifecycleCallbacks; the callbacks
 * arrive on the main thread, so a plain counter is enough. Only start and stop matter; the other
 * callbacks are empty.
 */
package com.yixia.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yixia.base.bean.event.EventAppStatusBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts started activities and posts EventAppStatusBean FOREGROUND when the first one starts and
 * BACKGROUND when the last one stops.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value: 0 to 1 posts FOREGROUND, while a second activity
        // starting (1 to 2) posts nothing.
        if (started++ == 0) {
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.FOREGROUND));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero when a stop comes without a matching start, e.g. for
        // an activity started before registration.
        if (started > 0 && --started == 0) {
            EventBus.getDefault().post(new EventAppStatusBean(EventAppStatusBean.Status.BACKGROUND));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
