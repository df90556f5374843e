/*
 * Pairs a creation time with a count. Both are set once in the constructor and only read
 * afterward.
 */
package com.yixia.live.model;

public class TimedCount {

    private long createTime;
    private int count;

    public TimedCount(long t, int c) {
        createTime = t;
        count = c;

    }
    public long getCreateTime() {
        return createTime;
    }

    public int getCount() {
        return count;
    }

}
