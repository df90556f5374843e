/*
 * Adds a follow flag, kept as an int, to SearchBean. It has a setter, so the flag can be updated
 * after parsing.
 */
package tv.garvoza.play.bean;

import com.yixia.live.bean.SearchBean;

/**
 * A recommended expert (member) as search suggestions show it: a searched member, and whether I follow them.
 */
public class RecommendExpertBean extends SearchBean {
    private int isfocus;

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
