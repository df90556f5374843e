/*
 * Three methods take the same sn, eid and ext values; triggerReport takes a Context instead and is
 * not called by EventReporter.
 */
package com.yixia.base.statistics;

import android.content.Context;

/**
 * Where EventReporter sends its logs (the statistics module's LogReportManager).
 */
public interface LogReporter {
    void recordPageView(String sn, String eid, String ext);

    void recordEvent(String sn, String eid, String ext);

    void triggerReport(Context context);

    void reportNow(String sn, String eid, String ext);
}
