/*
 * Both values are fixed in the constructor and only read back through getters; either may be null,
 * as nothing checks them.
 */
package com.yixia.xiaokaxiu.model;

/**
 * Event posted when a share target is tapped in the share strip while the library runs inside the
 * host app: the video's share model and the tapped target's tag.
 */
public class HKBackgroudShareModel {

    private ShareModel shareModel;
    private String tag;

    public HKBackgroudShareModel(ShareModel shareModel, String tag) {
        this.shareModel = shareModel;
        this.tag = tag;
    }

    public ShareModel getShareModel() {
        return shareModel;
    }

    public String getTag() {
        return tag;
    }
}
