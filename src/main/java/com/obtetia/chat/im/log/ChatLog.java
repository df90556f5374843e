/*
 * Minimal static logger that prints tagged lines to standard output only while the public
 * debugEnabled flag is true, and the flag starts false.
 */
package com.obtetia.chat.im.log;

public class ChatLog {

    public static boolean debugEnabled = false;

    public static void logInfo(String msg) {
        if (debugEnabled) {
            System.out.println("[INFO] ChatLib:" + msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            System.out.println("[ERROR] ChatLib:" + msg);
        }
    }
}
