/*
 * A read-only reply object with no setters, so its fields are filled only from outside. Keys
 * missing from the data leave 0 or null.
 */
package com.yixia.fungamevideoslibrary.bean;

/**
 * One of the member's own videos: its id, cover, video URL and review status (-1 refused,
 * 0 under review, 1 approved). Field names are the server's keys.
 */
public class MyVideoMusicBean {

    private int mvid;
    private String video_cover;
    private String video_url;
    /**
     * A status that is absent from the data reads as 0, which looks the same as under review.
     */
    private int status;

    public int getMvid() {
        return mvid;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getStatus() {
        return status;
    }
}
