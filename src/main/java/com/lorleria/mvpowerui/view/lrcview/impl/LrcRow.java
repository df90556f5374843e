/*
 * Holds one lyric line, set once in the constructor; callers can read only the start time and the
 * words, while the time stamp text stays private.
 */
package com.lorleria.mvpowerui.view.lrcview.impl;

/**
 * One lyric line: its time stamp text, start time and words.
 */
public class LrcRow {
    private String timeText;
    private long time;
    private String content;

    public LrcRow(String timeText, long time, String content) {
        this.timeText = timeText;
        this.time = time;
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
