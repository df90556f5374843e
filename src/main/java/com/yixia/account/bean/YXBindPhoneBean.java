/*
 * Immutable input for bind, unbind and rebind. LoginManager.fillPhone puts phone and code into
 * headers, and country and the account type into params.
 */
package com.yixia.account.bean;

/**
 * Phone and SMS code to bind to (or unbind from) the logged-in account.
 */
public class YXBindPhoneBean {
    private String phone;
    private String country;
    private String code;
    /**
     * Sent as decimal text, so 2 becomes "2".
     */
    private int loginAccountType;

    public YXBindPhoneBean(String phone, String country, String code, int loginAccountType) {
        this.phone = phone;
        this.country = country;
        this.code = code;
        this.loginAccountType = loginAccountType;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }

    public int getLoginAccountType() {
        return loginAccountType;
    }
}
