/*
 * Pairs a scid, a MemberBean and an integer rank; all three are set once in the constructor and
 * only read afterwards.
 */
package tv.garvoza.linkchat.model;

import tv.garvoza.base.bean.MemberBean;

public class LinkChatMember {

    private String scid;
    private int rank = 0;
    private MemberBean member;

    public LinkChatMember(String scid, MemberBean member, int rank) {
        this.scid = scid;
        this.rank = rank;
        this.member = member;
    }

    public int getRank() {
        return rank;
    }

    public String getScid() {
        return scid;
    }

    public MemberBean getMember() {
        return member;
    }

}
