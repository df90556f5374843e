/*
 * Read-only record of one past opponent; the getters mirror the snake_case field names.
 */
package com.yixia.live.bean;

/** A member met in an earlier match (match_history). playing "1": now in game_name; logout_time in seconds; pk_result: own wins minus losses against them. */
public class LastMatchFriendBean {
    private long member_id;
    private String nickname;
    private String avatar;
    private int sex;
    private long birthday;
    private String game_name;
    /**
     * Example: 3 wins and 1 loss against this member gives 2, and a negative value means more
     * losses than wins.
     */
    private int pk_result;
    /**
     * A string compared with "1"; any other value, null included, does not mean playing.
     */
    private String playing;
    /**
     * Seconds held as text, so it must be parsed before any arithmetic.
     */
    private String logout_time;

    public long getMember_id() {
        return member_id;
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

    public long getBirthday() {
        return birthday;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getPk_result() {
        return pk_result;
    }

    public String getPlaying() {
        return playing;
    }

    public String getLogout_time() {
        return logout_time;
    }
}
