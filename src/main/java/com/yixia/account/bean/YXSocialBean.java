/*
 * Immutable value read by SocialLoginManager.send, which puts all three fields into the openid,
 * unionid and token headers of each social request.
 */
package com.yixia.account.bean;

/**
 * What a third-party sign-in hands back: its open id, union id and access token.
 */
public class YXSocialBean {
    private String openid;
    private String unionid;
    private String token;

    public YXSocialBean(String openid, String unionid, String token) {
        this.openid = openid;
        this.unionid = unionid;
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getToken() {
        return token;
    }
}
