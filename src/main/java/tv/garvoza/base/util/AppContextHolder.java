/*
 * init must run once, before getContext, ResUtil or currentContext are used. It stores the
 * application context and, when that context is an Application, registers lifecycle callbacks that
 * track the front activity in a static weak reference. currentContext prefers that activity and
 * falls back to the application context.
 */
package tv.garvoza.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for code that has none at hand, and the activity in front.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    /**
     * Weak, so holding the front activity never keeps a destroyed one in memory.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // The application context is stored, so passing an activity to init does not pin that
        // activity.
        INSTANCE.context = context.getApplicationContext();
        if (INSTANCE.context instanceof Application) {
            ((Application) INSTANCE.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Recorded on creation as well as on resume, so an activity counts as current
                    // even before its first resume.
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Cleared only when the destroyed activity is the current one. Example: A
                    // resumes, then B is created and resumes, then B is destroyed, so this becomes
                    // null until A resumes again, and meanwhile currentContext returns the
                    // application context.
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    /** The activity in front, or null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** The activity in front, else the application context. */
    public static Context currentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : INSTANCE.context;
    }
}
