/*
 * Sends IM debug key-value pairs as one event through EventReporter, after passing the map through
 * ParamsBuilder.
 */
package com.valvivio.im.utils;

import com.yixia.base.report.EventReporter;
import com.valvivio.framework.report.ParamsBuilder;

import java.util.Map;

public class ImLogReporter {

    public static void report(Map<String, String> params) {
        EventReporter.report("im_project_log", "10002828", ParamsBuilder.getInstance().build(params));
    }
}
