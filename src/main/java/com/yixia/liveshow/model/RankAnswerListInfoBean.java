/*
 * score is text, and RankListAdapter shows it unchanged after a yuan sign, next to the nickname
 * shortened to ten characters.
 */
package com.yixia.liveshow.model;

/**
 * The answer show's ranking.
 */
public class RankAnswerListInfoBean {

    /**
     * One ranked member: avatar, nickname and the money won.
     */
    public static class RankBean {
        private String avatar;
        private String nickname;
        private String score;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getScore() {
            return score;
        }
    }
}
