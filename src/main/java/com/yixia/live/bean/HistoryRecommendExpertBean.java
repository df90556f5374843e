/*
 * Adds a row kind and a saved name to RecommendExpertBean, so one list can hold both kinds of row.
 */
package com.yixia.live.bean;

import tv.garvoza.play.bean.RecommendExpertBean;

/** A row of the search screen: a recommended member or a saved search name (history_type picks the row kind). */
public class HistoryRecommendExpertBean extends RecommendExpertBean {
    /**
     * Public and writable directly, unlike name, which goes through its setter.
     */
    public int history_type;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
