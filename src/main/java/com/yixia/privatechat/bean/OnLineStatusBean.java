/*
 * Maps member ids, as string keys, to each member's state and doing text.
 */
package com.yixia.privatechat.bean;

import java.util.HashMap;

/** Reply of the online-status request: member id to its state. */
public class OnLineStatusBean {
    /**
     * Null when the reply has no list; the keys are strings, so a long id must be turned into a
     * string to look it up.
     */
    private HashMap<String, StatusBean> list;

    public HashMap<String, StatusBean> getList() {
        return list;
    }

    /** Online state of one member, keyed by member id in the list. */
    public static class StatusBean {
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
