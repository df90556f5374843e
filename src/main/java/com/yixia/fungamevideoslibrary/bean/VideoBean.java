/*
 * A read-only holder with one getter per field and no setters. Keys missing from the data leave
 * strings null and numbers 0.
 */
package com.yixia.fungamevideoslibrary.bean;

/**
 * A music video of the recommended list or the search: covers, title, singer, video URL, its id
 * and where playback starts (ms). Field names are the server's keys.
 */
public class VideoBean {

    private int mvid;
    private String title;
    private String singer;
    private String video;
    private String cover;
    /**
     * cover0 to cover2 are separate fields, and each may be null independently of cover.
     */
    private String cover0;
    private String cover1;
    private String cover2;
    /**
     * A missing start_time reads as 0, which means playback from the beginning.
     */
    private int start_time;

    public int getMvid() {
        return mvid;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getCover0() {
        return cover0;
    }

    public String getCover1() {
        return cover1;
    }

    public String getCover2() {
        return cover2;
    }

    public int getStart_time() {
        return start_time;
    }
}
