/*
 * Read-only result row; SearchUserActivity reads memberid to open the member's profile.
 */
package com.yixia.live.bean;

/** A member found by the member search. */
public class SearchBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int fanstotal;
    /**
     * A long, unlike the int fanstotal, so large praise counts fit.
     */
    private long praises;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public long getPraises() {
        return praises;
    }
}
