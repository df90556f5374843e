package com.yixia.xiaokaxiu.model;

/**
 * The state a list item shows while its files download: the progress in percent.
 */
public class ViewEntity {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
