/*
 * One side of a match as parsed. The own side and the opponent share this type inside
 * MatchSucceedBean.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

/** One side of a found match: birthday in seconds, sex "2" for a woman, robot 1 for a robot opponent. */
public class MatchInfoBean {
    @SerializedName("member_id")
    private String memberId;
    /**
     * Maps nickname onto nickName, just as member_id maps onto memberId.
     */
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    /**
     * A string here, unlike the int sex of the PK and past-match beans, so a woman is checked with
     * "2" and not 2.
     */
    private String sex;
    private long birthday;
    private int robot;

    public String getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getRobot() {
        return robot;
    }
}
