/*
 * Immutable value of number, country and account type; none is checked, so the request that reads
 * it gets whatever the caller passed, nulls included.
 */
package com.yixia.account.bean;

/**
 * Phone number and country code an SMS code is sent to.
 */
public class YXSmsBean {
    private String mobile;
    private String country;
    private int loginAccountType;

    public YXSmsBean(String mobile, String country, int loginAccountType) {
        this.mobile = mobile;
        this.country = country;
        this.loginAccountType = loginAccountType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountry() {
        return country;
    }

    public int getLoginAccountType() {
        return loginAccountType;
    }
}
