/*
 * One contact row: the phone-book name and number next to the matched member's id, nickname and
 * avatar. isFocus is the only field with a setter, so a follow can mark the row as followed in
 * place.
 */
package com.yixia.live.bean;

/** A phone contact (get_bind_phone_info): isSort 1 not registered (invite), 0 registered; isFocus 1 followed. */
public class PhoneInfoBean {
    private long memberId;
    private String name;
    private String nickName;
    private String avatar;
    private String phone;
    private int ytypevt;
    /**
     * An int flag, 1 for a contact not yet registered and 0 for a registered member.
     */
    private int isSort;
    private int isFocus;

    public long getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public int getIsSort() {
        return isSort;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
