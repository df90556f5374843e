/*
 * Contract for one task on the IM link: it names its command, turns itself into bytes, reads the
 * reply bytes and receives the end result.
 */
package com.yixia.mars;

/**
 * A task carried over the IM long link: a command id and the body it sends.
 */
public interface IMarsTask {

    /** True for the task that signs the link in. */
    boolean isAuthTask();

    int getCmdId();

    /** The body to send. */
    byte[] req2buf();

    /** The server's answer to this task; returns 0 when it was taken. */
    int buf2resp(byte[] buf);

    /** Called once the task is done; errCode 0 is success. */
    void onTaskEnd(int errCode, int longLinkErrCode);
}
