/*
 * Plain holder of a member's id, name, avatar link, relationship, vip and level, filled and read
 * one field at a time through its accessors. Nothing here checks or converts the values.
 */
package com.yixia.privatechat.bean;

/** A member row of the local chat store. */
public class UserBean {
    /**
     * A long, the same type as the friend ids in MemberRelationBiz, so ids beyond the int range
     * fit.
     */
    private long userID;
    private String userName;
    private String userHeadUrl;
    private int relationShip;
    private int vip;
    private int level;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
