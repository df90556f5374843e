/*
 * Adds the login-only fields to the account; Gson fills them together with the inherited ones from
 * one data object.
 */
package com.yixia.account.bean.response;

/**
 * The account a login answers, with its access token. openLoginFirst is 1 on the first login of a
 * third-party account.
 */
public class YXLoginBean extends YXAccountBean {
    private String accesstoken;
    private int openLoginFirst;

    public String getAccesstoken() {
        return accesstoken;
    }

    public int getOpenLoginFirst() {
        return openLoginFirst;
    }
}
