/*
 * Holds one player's PK result as Gson fills it. GamePKEndEnemyBean extends this class, so a field
 * added here appears on both sides.
 */
package com.yixia.live.bean;

import com.google.gson.annotations.SerializedName;

/** The own side of a PK result. */
public class GamePKEndMemberBean {
    /**
     * Gson maps member_id and pk_score onto the camelCase fields; every other field uses its own
     * name as the key.
     */
    @SerializedName("member_id")
    private String memberId;
    private String nickname;
    private String avatar;
    private int sex;
    private String birthday;
    /**
     * Both scores stay strings, exactly as given, so callers that need numbers must parse them.
     */
    private String score;
    @SerializedName("pk_score")
    private String pkScore;

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getScore() {
        return score;
    }

    public String getPkScore() {
        return pkScore;
    }
}
