// Stand-in for Tencent Mars (network/log library whose work is done in native libraries that are not
// available here): the app loads it and hands it its context and main-thread handler at start.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

public class Mars {
    private static boolean loaded;
    private static Context context;
    private static Handler handler;

    /**
     * Only sets a flag here; Mars itself loads its native libraries in this call.
     */
    public static void loadDefaultMarsLibrary() {
        loaded = true;
    }

    public static void init(Context context, Handler handler) {
        Mars.context = context;
        Mars.handler = handler;
    }
}
