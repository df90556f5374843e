/*
 * Plain holder for one blocked member's id, nickname and avatar, each with a getter and setter.
 */
package com.yixia.privatechat.bean;

/** One entry of the black list reply. */
public class BlackListBean {
    /**
     * A long, the same type as the member ids used elsewhere in the chat code.
     */
    private long memberid;
    private String nickname;
    private String avatar;

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
