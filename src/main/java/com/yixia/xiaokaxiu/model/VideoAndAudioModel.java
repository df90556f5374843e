/*
 * Holds the download plan for a video and its music track as two URL and file-name pairs. It has
 * no parsing; callers fill the public fields directly.
 */
package com.yixia.xiaokaxiu.model;

import java.io.Serializable;

/**
 * A video and its music track to fetch together: each has a URL and the file name it is stored
 * under in the app's storage folder.
 */
public class VideoAndAudioModel implements Serializable {

    public String linkurl;
    public String mediaFileName;
    public String musiclinkurl;
    public String voiceFileName;
}
