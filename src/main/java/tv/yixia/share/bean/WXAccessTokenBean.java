/*
 * Gson fills these fields from the token response by name, which is why they keep the response's
 * snake_case keys; only the token, open id and union id have getters.
 */
package tv.yixia.share.bean;

/**
 * WeChat's answer to a sign-in code: the access token and the user's open and union ids.
 */
public class WXAccessTokenBean {
    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
