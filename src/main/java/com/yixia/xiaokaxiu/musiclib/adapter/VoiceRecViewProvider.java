/*
 * Holds the playback and download state for a multi-type RecyclerView list of voice items. Callers
 * can add download requests to the list from getDownloadTasks and record the playing voice through
 * setPlayingVoice. releaseAll stops the listed downloads, resets that voice and stops the shared
 * audio player.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.support.annotation.NonNull;

import com.audio.player.AudioPlayerHelper;
import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;
import com.yixia.xiaokaxiu.recyclerview.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecViewProvider extends MultiTypeAdapter {

    // 正在播放的那个语音
    private VoiceModel playingVoice;
    // 下载语音
    private List<DownloadFileGroupRequest2> downloadTasks = new ArrayList<>();

    public VoiceRecViewProvider(@NonNull List<? extends Item> items) {
        super(items);
    }


    public List<DownloadFileGroupRequest2> getDownloadTasks() {
        return downloadTasks;
    }

    public void releaseDownloads() {
        // Null entries are skipped, and the list is cleared afterwards so the same requests are
        // not stopped twice.
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (int i = 0; i < downloadTasks.size(); i++) {
                if (downloadTasks.get(i) != null) {
                    downloadTasks.get(i).stopAll();
                }
            }
            downloadTasks.clear();
        }
    }


    /**
     * Only records the voice and does not reset the previous one; a previous voice keeps its state
     * unless stopPlayingVoice runs first.
     */
    public void setPlayingVoice(VoiceModel playingVoice) {
        this.playingVoice = playingVoice;
    }

    public void stopPlayingVoice() {
        if (playingVoice != null
                && (playingVoice.isPlaying() || playingVoice.getVoiceState() != 0)) {
            playingVoice.setPlaying(false);
            playingVoice.setVoiceState(0);
            notifyDataSetChanged();
        }
        // Logged on every call, whether or not a voice was reset.
        Logger.log("musiclib:MusicLibRecVoiceViewProvider reset");
    }

    public void releaseAll() {
        releaseDownloads();
        stopPlayingVoice();
        AudioPlayerHelper.getInstance().stop();
    }
}
