/*
 * Immutable input of LoginManager.passwordLogin, where phone and password become headers and the
 * other fields become params.
 */
package com.yixia.account.bean;

/**
 * Phone and password of a login; code and codeKey answer the image captcha when one was asked for.
 */
public class YXPasswordLoginBean {
    private int loginAccountType;
    private String phone;
    private String country;
    private String password;
    private String code;
    private String codeKey;

    /**
     * Short form for a login without a captcha. It leaves code and codeKey null, and passwordLogin
     * still passes them to addParam as null.
     */
    public YXPasswordLoginBean(int loginAccountType, String phone, String country, String password) {
        this(loginAccountType, phone, country, password, null, null);
    }

    public YXPasswordLoginBean(int loginAccountType, String phone, String country, String password, String code, String codeKey) {
        this.loginAccountType = loginAccountType;
        this.phone = phone;
        this.country = country;
        this.password = password;
        this.code = code;
        this.codeKey = codeKey;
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

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getCodeKey() {
        return codeKey;
    }
}
