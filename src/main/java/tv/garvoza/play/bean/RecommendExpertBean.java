package tv.garvoza.play.bean;

/**
 * A recommended expert (member) as search suggestions show it.
 */
public class RecommendExpertBean {
    private long memberid;
    private String nickname;
    private String avatar;
    private int ytypevt;
    private int fanstotal;
    private long praises;
    private int isfocus;

    public long getMemberid() {
        return memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public int getFanstotal() {
        return fanstotal;
    }

    public long getPraises() {
        return praises;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
