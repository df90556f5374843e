/*
 * Read-only except match_id, whose setter lets the match to join be filled in or replaced after
 * parsing. The nested Member keeps only the inviter's id and avatar.
 */
package com.yixia.live.bean;

/** The lobby's welcome / invite pop-up: who invites (member), to which game, and the match to join. */
public class NewUserInvitationBean {
    private int game_id;
    private String game_name;
    private String match_id;
    private String msg;
    private Member member;

    public int getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getMsg() {
        return msg;
    }

    public Member getMember() {
        return member;
    }

    public static class Member {
        private long member_id;
        private String avatar;

        public long getMember_id() {
            return member_id;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
