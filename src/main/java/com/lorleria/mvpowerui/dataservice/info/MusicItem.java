/*
 * Base of the music list entries: it keeps only the type given at construction and leaves every
 * data getter to subclasses. isApplicable and getDuration defer to isDownloaded and
 * getMaxDuration, so a subclass changes both of them by overriding those two.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * One entry of the preview's music list: type 0 is the original sound (SoloRecordInfo), type 1 a
 * track of the music library (MusicRecordInfo).
 */
public abstract class MusicItem {
    private int type;

    public MusicItem(int type) {
        this.type = type;
    }

    public abstract String getId();

    public abstract int getNameRes();

    public abstract int getIconRes();

    public abstract String getName();

    public abstract String getIconUrl();

    public abstract boolean isDownloaded();

    public abstract int getMaxDuration();

    public abstract boolean isCostar();

    /**
     * Whether switching to this item can be applied now: its sound is here.
     */
    public boolean isApplicable() {
        return isDownloaded();
    }

    /**
     * Any type other than 1, 0 included, counts as not music.
     */
    public boolean isMusic() {
        return type == 1;
    }

    /** The same as isMusic(), under the name the audio clip panel calls. */
    public boolean isMusicRecord() {
        return isMusic();
    }

    /**
     * Length of what is recorded over; without a track that is the longest record time.
     */
    public int getDuration() {
        return getMaxDuration();
    }
}
