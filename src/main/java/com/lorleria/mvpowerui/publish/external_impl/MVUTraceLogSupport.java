/*
 * Two log sinks: trace events with string parameters, and server events that also carry a status
 * string.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import java.util.Map;

/**
 * Sink for the recorder's and editor's trace and server log events.
 */
public interface MVUTraceLogSupport {
    void addTraceLog(String event, Map<String, String> params);

    void addServerLog(String event, String status, Map<String, String> params);
}
