/*
 * Pairs a game id and a match id, set together at construction, under the same trailing-underscore
 * names that MatchMessageBean uses. The setters allow either value to be replaced later.
 */
package com.yixia.live.bean;


public class UserInvitationEventBean {
    private int gameid_;

    private String matchid_;

    /**
     * No check is made, so a null match id is accepted as is.
     */
    public UserInvitationEventBean(int gameid_, String matchid_) {
        this.gameid_ = gameid_;
        this.matchid_ = matchid_;
    }

    public int getGameid_() {
        return gameid_;
    }

    public void setGameid_(int gameid_) {
        this.gameid_ = gameid_;
    }

    public String getMatchid_() {
        return matchid_;
    }

    public void setMatchid_(String matchid_) {
        this.matchid_ = matchid_;
    }
}
