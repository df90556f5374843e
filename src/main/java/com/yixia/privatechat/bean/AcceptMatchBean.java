/*
 * Holds one match id string with a getter and setter, nothing more.
 */
package com.yixia.privatechat.bean;

/**
 * Reply of accepting or cancelling a game invitation.
 */
public class AcceptMatchBean {
    private String match_id;

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
