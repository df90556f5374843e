/*
 * A Serializable bundle of one recorded video's publishing settings, held as plain public fields
 * with no logic.
 */
package com.yixia.publish.model;

import com.yixia.xiaokaxiu.model.TopicModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the recorder hands to publishing when a video is made: the output files (video, video with
 * logo, covers), size, where it came from, topics, description, share choices, the music and the
 * video type. Posted on the event bus when recording ends; the "my videos" screen then uploads it.
 */
public class NewPublishVideoParameter implements Serializable {

    public String mOutputVideoPath;
    public String mOutputVideoInLogoPath;
    public String mOutputVideoCoverWebpPath;
    public String mOutputVideoCoverPath;
    public int WIDTH_RES;
    public int HEIGHT_RES;
    /** 2 when the video comes from drafts. */
    public int mMediaFrom;
    /**
     * Starts empty rather than null, so readers can iterate without a check; TopicModel must also
     * be Serializable for the whole object to serialize.
     */
    public ArrayList<TopicModel> mTopicList = new ArrayList<>();
    /**
     * Empty by default, while the two share flags default to false.
     */
    public String desc = "";
    public boolean isShareFriendsCircle;
    public boolean isShareWeibo;
    public String musicid;
    public String musicTitle;
    public int mVideoType;
    public String fromvideoid;
    /** Length in ms. */
    public int videoLength;
}
