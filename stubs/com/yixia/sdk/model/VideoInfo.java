// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.model;

/** The video an ad is shown with. */
public class VideoInfo {
    private String vid;

    public String getVid() {
        return vid;
    }
}
