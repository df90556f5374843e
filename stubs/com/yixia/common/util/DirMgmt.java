// Stand-in for the ad SDK's helpers (com.yixia.common.util).
package com.yixia.common.util;

import android.content.Context;

import java.io.File;

/** The ad SDK's folder under the app's cache. */
public class DirMgmt {
    private static final DirMgmt INSTANCE = new DirMgmt();
    private File dir;

    public static DirMgmt getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dir = new File(context.getCacheDir(), "yxad");
        dir.mkdirs();
    }
}
