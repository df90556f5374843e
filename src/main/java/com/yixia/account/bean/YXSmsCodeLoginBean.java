/*
 * Immutable input of LoginManager.smsCodeLogin, which hands the whole bean to
 * SmsLoginRequest.setBean rather than copying its fields into headers itself.
 */
package com.yixia.account.bean;

/**
 * Phone and the SMS code it received, for a login by code.
 */
public class YXSmsCodeLoginBean {
    private int loginAccountType;
    private String phone;
    private String country;
    private String code;

    public YXSmsCodeLoginBean(int loginAccountType, String phone, String country, String code) {
        this.loginAccountType = loginAccountType;
        this.phone = phone;
        this.country = country;
        this.code = code;
    }

    public int getLoginAccountType() {
        return loginAccountType;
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
}
