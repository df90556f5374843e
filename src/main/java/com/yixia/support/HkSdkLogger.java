/*
 * Reports SDK start and stop through EventReporter under one log name, using two fixed event codes
 * and an empty payload.
 */
package com.yixia.support;

import com.yixia.base.report.EventReporter;

public class HkSdkLogger {

    public static void reportStart() {
        EventReporter.report("hk_sdk_project_log", "10003100", "");
    }

    public static void reportStop() {
        EventReporter.report("hk_sdk_project_log", "10003101", "");
    }

}
