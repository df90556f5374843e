/*
 * Carries one string, set by the constructor and read back unchanged by getData.
 */
package com.yixia.privatechat.bean;

/**
 * EventBus event carrying the raw socket frame (JSON text) it was made from.
 */
public class UserOutEventBean {
    private String data;

    public UserOutEventBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
