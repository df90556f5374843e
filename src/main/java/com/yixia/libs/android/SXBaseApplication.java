/*
 * Returns the stored application. If none was set, it asks the platform's ActivityThread for the
 * current one by reflection and keeps the result for later calls.
 */
package com.yixia.libs.android;

import android.app.Application;

/**
 * The application the library's helpers read their context from. Set by the host with
 * setApplication; until then the running application is used.
 */
public class SXBaseApplication {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getInstance() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // On failure the field stays null, so null is returned and the next call tries
                // again.
                e.printStackTrace();
            }
        }
        return application;
    }
}
