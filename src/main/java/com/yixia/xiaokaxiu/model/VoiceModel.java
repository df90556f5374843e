package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A piece of music of the music library; when it belongs to a video theme it also has a video
 * file. The field names are the server answer's keys; the file names are the names the files are
 * stored under in the app's storage folder.
 */
public class VoiceModel implements Serializable {

    public long voiceid;
    public String title;
    public String cover;
    public int isCollect;
    public String videolinkurl;
    public int themeType;
    public String videoFileName;
    public String voiceFileName;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static VoiceModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, VoiceModel.class);
    }

    /** 1 when the member has collected this music. */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /** The same music is the same voiceid. */
    @Override
    public boolean equals(Object o) {
        return o instanceof VoiceModel && ((VoiceModel) o).voiceid == voiceid;
    }

    @Override
    public int hashCode() {
        return (int) (voiceid ^ (voiceid >>> 32));
    }

    /** The music's id, as a string. */
    public String getVoiceId() {
        return String.valueOf(voiceid);
    }

    public String getTitle() {
        return title;
    }

    /** The cover picture's URL. */
    public String getCover() {
        return cover;
    }

    public String getVideolinkurl() {
        return videolinkurl;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
