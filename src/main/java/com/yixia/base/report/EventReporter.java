/*
 * Static front for statistics: every report logs the three values at debug level, then forwards
 * them to the registered LogReporter if there is one. The three report methods differ only in
 * which LogReporter method they call. register replaces any earlier reporter, and passing null
 * stops the forwarding.
 */
package com.yixia.base.report;

import android.util.Log;

import com.yixia.base.statistics.LogReporter;

/**
 * Statistics events of the app. They go to the LogReporter registered at start; with none
 * registered they are only written to the log.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static LogReporter reporter;

    public static void register(LogReporter logReporter) {
        reporter = logReporter;
    }

    /** Records an event, sent with the next batch. */
    public static void report(String sn, String eid, String ext) {
        // The log line joins the values with spaces, e.g. "home click null" when ext is null.
        Log.d(TAG, sn + " " + eid + " " + ext);
        if (reporter != null) {
            reporter.recordEvent(sn, eid, ext);
        }
    }

    /** Sends an event at once. */
    public static void reportEvent(String sn, String eid, String ext) {
        Log.d(TAG, sn + " " + eid + " " + ext);
        if (reporter != null) {
            reporter.reportNow(sn, eid, ext);
        }
    }

    /** Records a video page view. */
    public static void reportVideo(String sn, String eid, String ext) {
        Log.d(TAG, sn + " " + eid + " " + ext);
        if (reporter != null) {
            reporter.recordPageView(sn, eid, ext);
        }
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
