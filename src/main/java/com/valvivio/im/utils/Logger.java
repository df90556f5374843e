/*
 * Logcat helper that prefixes each message with the caller's file, line and method. Output is
 * gated by a fixed threshold of 100, and the callers here pass 2 and 4, so as written isLoggable
 * is false and nothing is printed.
 */
package com.valvivio.im.utils;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    private static int level = 100;

    public static void info(String format, Object... args) {
        if (isLoggable(2)) {
            if (args != null) {
                // With exactly one argument the format string becomes the tag and the argument the
                // message, e.g. info("tag", x) logs x under "tag"; several arguments without %s
                // are logged as their array text with the format as tag.
                if (args.length != 1) {
                    if (args.length == 0 || format.contains("%s")) {
                        Log.i("SocketLog", format(format, args));
                    } else {
                        Log.i(format, format(Arrays.toString(args), null));
                    }
                } else {
                    Object arg = args[0];
                    Log.i(format, format(String.valueOf(arg), null));
                }
            } else {
                Log.i("SocketLog", format(format, null));
            }
        }
    }

    public static void logException(Throwable t) {
        if (isLoggable(4)) {
            t.printStackTrace();
        }
    }

    public static boolean isLoggable(int level) {
        return level >= Logger.level;
    }

    private static String format(String format, Object[] args) {
        try {
            if (args != null && args.length > 0) {
                format = String.format(format, args);
            }
        } catch (Exception e) {
            format = e.toString();
        }
        return buildMessage(format);
    }

    private static StackTraceElement getCallerElement() {
        StackTraceElement[] traces = new Exception().getStackTrace();
        int traceIndex = 0;
        for (StackTraceElement trace : traces) {
            // Skips the frames inside this file, so the first frame from another file is the
            // caller, giving e.g. [WebSocketClient.java|371|run].
            if (trace.getFileName().startsWith(Logger.class.getSimpleName())) {
                traceIndex++;
            } else {
                break;
            }
        }
        return traces[traceIndex];
    }

    private static String buildMessage(String content) {
        StackTraceElement caller = Logger.getCallerElement();
        content = new StringBuilder("[").append(caller.getFileName())
                .append("|").append(caller.getLineNumber())
                .append("|").append(caller.getMethodName())
                .append("]").append(" ").append(content).toString();
        return content;
    }

}
