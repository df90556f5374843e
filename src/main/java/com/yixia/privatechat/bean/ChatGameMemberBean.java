/*
 * Extends MemberBean with the fields the chat member-info reply adds, held as ints and strings
 * exactly as received. hide, distance and the field behind getR have getters only.
 */
package com.yixia.privatechat.bean;

import tv.garvoza.base.bean.MemberBean;

/** A member as the chat screens show it (reply of the chat member-info request): the member plus relation, black-list flags, online state and distance. */
public class ChatGameMemberBean extends MemberBean {
    private int r;
    private int is_black;
    private int is_black_2;
    private int isfocus;
    /**
     * Null when the reply carries no online object; callers must check for null before reading
     * state.
     */
    private StatusBean online;
    private int hide;
    /**
     * A string, not a number; nothing here parses it.
     */
    private String distance;

    public int getR() {
        return r;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_black_2() {
        return is_black_2;
    }

    public void setIs_black_2(int is_black_2) {
        this.is_black_2 = is_black_2;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public StatusBean getOnline() {
        return online;
    }

    public void setOnline(StatusBean online) {
        this.online = online;
    }

    public int getHide() {
        return hide;
    }

    public String getDistance() {
        return distance;
    }

    /** Online state of a member: state 0 offline (doing = last-seen time or "0"), 1 online, 2 in a game (doing = game). */
    public static class StatusBean {
        /**
         * Same shape as OnLineStatusBean.StatusBean but a separate type, so values move between
         * the two only by copying state and doing.
         */
        private int state;
        private String doing;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDoing() {
            return doing;
        }

        public void setDoing(String doing) {
            this.doing = doing;
        }
    }
}
