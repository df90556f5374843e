/*
 * Both sides use MatchInfoBean, and either one is null when the answer leaves it out.
 */
package com.yixia.live.bean;

/** Answer of match_info: the own side and the opponent of a found match. */
public class MatchSucceedBean {
    private MatchInfoBean member;
    private MatchInfoBean enemy;

    public MatchInfoBean getMember() {
        return member;
    }

    public MatchInfoBean getEnemy() {
        return enemy;
    }
}
