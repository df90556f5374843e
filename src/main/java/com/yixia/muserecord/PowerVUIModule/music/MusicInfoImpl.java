/*
 * Adapts a VoiceModel to MVUMusicInfo. Ids, title, cover and file paths are read from the model on
 * each call, the duration is measured from the music file through MVEMediaHelper, and costar
 * support depends on whether the model names a video file.
 */
package com.yixia.muserecord.PowerVUIModule.music;

import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerui.dataservice.info.CostarItemInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicLyricInfo;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.File;

/**
 * A piece of the app's music library as the record screens see it. Kept in drafts as JSON, with
 * the library's VoiceModel inside. The music and costar video are the files the library stored.
 */
public class MusicInfoImpl implements MVUMusicInfo {
    private VoiceModel voiceModel;

    public MusicInfoImpl(VoiceModel voiceModel) {
        this.voiceModel = voiceModel;
    }

    public VoiceModel getVoiceModel() {
        return voiceModel;
    }

    @Override
    public String getMusicId() {
        return voiceModel.getVoiceId();
    }

    @Override
    public String getMusicTitle() {
        return voiceModel.getTitle();
    }

    @Override
    public String getMusicCoverUrl() {
        return voiceModel.getCover();
    }

    @Override
    public String getMusicPath() {
        return voiceModel.getVoiceFileName();
    }

    @Override
    public boolean isDownloaded() {
        String path = getMusicPath();
        // Downloaded means the path is set and names an existing regular file; a missing file or a
        // directory counts as not downloaded.
        return path != null && new File(path).isFile();
    }

    @Override
    public int getMusicDurationMS() {
        // Measured from the file on every call; the result is not cached.
        return MVEMediaHelper.getAudioDurationMS(getMusicPath());
    }

    @Override
    public int getMaxRecordDuration() {
        // The record limit is the same value as the music's length.
        return getMusicDurationMS();
    }

    /**
     * Music of a video theme comes with a video to record beside.
     */
    @Override
    public boolean isSupportCostar() {
        // Only null is tested, so even an empty video name counts as costar support.
        return voiceModel.getVideoFileName() != null;
    }

    @Override
    public CostarItemInfo.CostarType getCostarType() {
        return isSupportCostar() ? CostarItemInfo.CostarType.LEFTBOTTOM_MV : CostarItemInfo.CostarType.HIDE_MV;
    }

    @Override
    public String getCostarVideoPath() {
        return voiceModel.getVideoFileName();
    }

    @Override
    public MVUMusicLyricInfo[] getMusicLyricInfos() {
        return null;
    }
}
