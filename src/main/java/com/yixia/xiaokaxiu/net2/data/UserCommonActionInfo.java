/*
 * Holds which video an action was on and from which tab; the fields are set through setters before
 * it is sent.
 */
package com.yixia.xiaokaxiu.net2.data;

/**
 * Details of an action on one video from a given tab, sent as JSON in the "param" field of a
 * user-action report.
 */
public class UserCommonActionInfo {

    private int videoid;
    private String source_tab;

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public void setSource_tab(String source_tab) {
        this.source_tab = source_tab;
    }
}
