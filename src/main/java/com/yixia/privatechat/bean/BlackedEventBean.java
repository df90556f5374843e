/*
 * Carries one string, set by the constructor and read back unchanged by getData.
 */
package com.yixia.privatechat.bean;

/**
 * EventBus event carrying the raw socket frame (JSON text) it was made from.
 */
public class BlackedEventBean {
    private String data;

    public BlackedEventBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
