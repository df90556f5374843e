/*
 * Gson fills e and s by reflection; with no setters, a missing field leaves e at 0 and s null.
 */
package com.yixia.base.network.bean;

/**
 * The session key the key exchange answers: s is the session, e its expiry in epoch seconds.
 * Cached as JSON under "yxs.k".
 */
public class ExchangeKeyBean {
    private long e;
    private String s;

    public long getE() {
        return e;
    }

    public String getS() {
        return s;
    }
}
