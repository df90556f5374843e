/*
 * Loads the three native libraries the video engine needs, at most once per process, guarded by
 * the loaded flag.
 */
package com.lorleria.mvpowerlibrary;

import com.lorleria.mvpowerlibrary.common.FileUtils2;

public class EngineLoader {

    private static boolean loaded = false;

    public static void loadNativeLibraries() {
        if (!loaded) {
            try {
                System.loadLibrary("SNMagicEngine");
                System.loadLibrary("yiffmpeg");
                System.loadLibrary("powermobiaveenginev4");
            } catch (UnsatisfiedLinkError UnsatisfiedLinkErro) {
                FileUtils2.logDebug("VIMETEST", UnsatisfiedLinkErro.getMessage());
            }
            // Set even after a failed load, so a failure is logged once and never retried. Any
            // library after the one that failed is not attempted.
            loaded = true;
        }
    }
}
