/*
 * Immutable input of regist and registAndLogin. LoginManager.fillRegist sends phone, code and
 * password as headers and country and account type as params, so both calls send the same fields
 * and differ only in endpoint.
 */
package com.yixia.account.bean;

/**
 * Phone, SMS code and password of a new account.
 */
public class YXRegistBean {
    private int loginAccountType;
    private String phone;
    private String country;
    private String code;
    private String password;

    public YXRegistBean(int loginAccountType, String phone, String country, String code, String password) {
        this.loginAccountType = loginAccountType;
        this.phone = phone;
        this.country = country;
        this.code = code;
        this.password = password;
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

    public String getPassword() {
        return password;
    }
}
