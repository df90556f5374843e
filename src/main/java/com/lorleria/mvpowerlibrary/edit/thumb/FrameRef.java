/*
 * Holds a video path and a time, both fixed at construction, that together name one frame to load.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

/**
 * A frame to load: a video file and a time in it.
 */
public class FrameRef {
    private String path;
    private int time;

    public FrameRef(String path, int time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public int getTime() {
        return time;
    }
}
