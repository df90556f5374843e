/*
 * Setters only: the sign-in result is filled in field by field before it is posted, and this class
 * has no getters.
 */
package com.yixia.live.bean;

/** WeChat sign-in result that WXEntryActivity posts on EventBus. */
public class WeixinAuthBean {
    private String token;
    private String openid;
    private String nickName;
    private String headUrl;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
