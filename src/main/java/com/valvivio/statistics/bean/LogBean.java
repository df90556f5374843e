/*
 * Pairs one device header (cm) with the list of log entries it applies to, forming the data part
 * of a report envelope.
 */
package com.valvivio.statistics.bean;

import java.util.ArrayList;

/**
 * Data of a report: the common device header and the log entries.
 */
public class LogBean {
    private LogHeaderBean cm;
    private ArrayList<LogContentBean> log;

    public LogHeaderBean getCm() {
        return cm;
    }

    public void setCm(LogHeaderBean cm) {
        this.cm = cm;
    }

    public ArrayList<LogContentBean> getLog() {
        return log;
    }

    public void setLog(ArrayList<LogContentBean> log) {
        this.log = log;
    }
}
