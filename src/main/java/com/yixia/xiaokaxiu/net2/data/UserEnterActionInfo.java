/*
 * Holds the member id for an entry report; it is set through setMid.
 */
package com.yixia.xiaokaxiu.net2.data;

/**
 * Details of entering the home screen, sent as JSON in the "param" field of a user-action report.
 */
public class UserEnterActionInfo {

    private int mid;

    public void setMid(int mid) {
        this.mid = mid;
    }
}
