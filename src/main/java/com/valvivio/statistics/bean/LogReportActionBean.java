/*
 * Adds the data payload to the report envelope, so one object carries both the envelope fields and
 * the log data.
 */
package com.valvivio.statistics.bean;

/**
 * A report envelope with its data (device header and log entries).
 */
public class LogReportActionBean extends LogReportBaseBean {
    private LogBean data;

    public LogBean getData() {
        return data;
    }

    public void setData(LogBean data) {
        this.data = data;
    }
}
