/*
 * Represents one piece of music in the library lists. Gson fills the answer fields by name. The
 * list code then sets display data (itemType, hot flag and icon, hideLine, total, actor_list) and
 * flips the transient play and download state while the user interacts. Identity rests on voiceid
 * alone, so two instances parsed from different lists count as the same music in sets, maps and
 * list lookups.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;

import java.io.Serializable;
import java.util.List;

/**
 * A piece of music of the music library; when it belongs to a video theme it also has a video
 * file. The field names are the server answer's keys; the file names are the names the files are
 * stored under in the app's storage folder.
 */
public class VoiceModel implements Serializable, Item, MultiItemEntity {

    /**
     * The identity of the music: equals and hashCode read only this field.
     */
    public long voiceid;
    public String title;
    public String cover;
    /**
     * Kept as an int, not a boolean, to match the answer; setIsCollect lets the list update it
     * after a collect or uncollect.
     */
    public int isCollect;
    public String videolinkurl;
    /** The music file's link (the file is stored as voiceFileName). */
    public String voicelinkurl;
    /**
     * Nonzero values mark a video theme item, whose videolinkurl and videoFileName are then meant
     * to be filled.
     */
    public int themeType;
    public String videoFileName;
    public String voiceFileName;
    private int total;
    /**
     * Stays null after parsing unless the answer has "actor_list"; setActor_list replaces the
     * whole list.
     */
    private List<MusicLibActorModel> actor_list;
    /** How a list shows it: 1 current hot, 2 recommended daily, 3 best of the week. */
    private int itemType;
    private boolean hotVoice;
    private String hotIcon;
    private boolean hideLine;
    /** Play state in a list; not part of the answer and not cached. */
    private transient boolean playing;
    /**
     * Transient like playing, so a copy restored from serialization always comes back with 0.
     */
    private transient int voiceState;

    /**
     * Null for a null object; keys the answer lacks keep their defaults.
     */
    public static VoiceModel initWithDataDic(JsonObject json) {
        if (json == null) {
            return null;
        }
        // Gson skips the transient fields, so a freshly parsed model is never playing and has
        // voiceState 0.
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
        // Uses instanceof, so a subclass instance with the same voiceid also counts as equal;
        // title, links and state are ignored.
        return o instanceof VoiceModel && ((VoiceModel) o).voiceid == voiceid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way Long.hashCode does, keeping hashCode consistent with
        // equals. For example, voiceid 5 gives 5, and voiceid 4294967297 gives (4294967297 ^ 1),
        // cast to int, which is 0.
        return (int) (voiceid ^ (voiceid >>> 32));
    }

    /** The music's id, as a string. */
    public String getVoiceId() {
        // For example, voiceid 123 gives "123", and an unparsed id gives "0".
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

    public String getVoicelinkurl() {
        return voicelinkurl;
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

    /** The total count of the list this music came in (e.g. the member's collected music). */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setActor_list(List<MusicLibActorModel> actor_list) {
        this.actor_list = actor_list;
    }

    @Override
    public int getItemType() {
        // The adapter picks the row layout from this value; it is 0 until setItemType runs,
        // because Gson reads it only if the answer has an "itemType" key.
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setHotVoice(boolean hotVoice) {
        this.hotVoice = hotVoice;
    }

    public void setHotIcon(String hotIcon) {
        this.hotIcon = hotIcon;
    }

    /** The last of a block hides its bottom line. */
    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** 0 idle; any other value is a download or play in progress. */
    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }
}
