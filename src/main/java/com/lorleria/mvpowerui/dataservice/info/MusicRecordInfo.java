/*
 * Wraps an MVUMusicInfo as a music item and works out the scene path and the recording length
 * limit. When the music supports costar, the constructor picks a costar scene asset from the
 * costar type. getDuration fills a cached length from the music library or, failing that, from the
 * media file. getMaxDuration caps the configured limit by that length.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicLyricInfo;
import com.lorleria.mvpowerlibrary.common.FileUtils2;

public class MusicRecordInfo extends MusicItem {

    private MVUMusicInfo musicInfo;
    private String scenePath;
    private int duration;

    public MusicRecordInfo(MVUMusicInfo info) {
        super(1);
        this.musicInfo = info;
        // Without costar support scenePath stays null, so getScenePath returns null.
        if(isCostar()){
            if(musicInfo.getCostarType() == CostarItemInfo.CostarType.LEFTBOTTOM_MV) {
                scenePath = "asset://costarmodel/costarscene_LB.xml";
            }
            else if(musicInfo.getCostarType() == CostarItemInfo.CostarType.LEFTRIGHT_MV){
                scenePath = "asset://costarmodel/costarscene_LR.xml";
            }
            else{//默认隐藏模式
                scenePath = "asset://costarmodel/costarscene_HIDE.xml";
            }
        }
    }

    @Override
    public int getNameRes() {
        return 0;
    }

    @Override
    public String getId() {
        return musicInfo.getMusicId();
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getName() {
        return musicInfo.getMusicTitle();
    }

    @Override
    public String getIconUrl() {
        return musicInfo.getMusicCoverUrl();
    }

    @Override
    public boolean isDownloaded() {
        return musicInfo.isDownloaded();
    }

    @Override
    public int getMaxDuration() {
        int maxDuration = musicInfo.getMaxRecordDuration();
        int duration = getDuration();
        // A limit of 0, or one above the actual length, falls back to the length: with a 45000 ms
        // track, a limit of 60000 or 0 gives 45000, while 15000 stays 15000.
        if(maxDuration == 0 || maxDuration > duration) {
            maxDuration = duration;
        }

        return maxDuration;
    }

    @Override
    public boolean isCostar() {
        return musicInfo.isSupportCostar();
    }

    public CostarItemInfo.CostarType getCostarType(){
        return musicInfo.getCostarType();
    }

    public String getCostarVideoPath(){
        return musicInfo.getCostarVideoPath();
    }

    public String getScenePath() {
        return scenePath;
    }

    public int getDuration(){
        // Zero marks the cache as empty, so a length that still comes out as 0 is looked up again
        // on the next call.
        if(duration == 0){//并发访问可能导致多次读取媒体文件，但不影响结果
            duration = musicInfo.getMusicDurationMS();
            if(duration == 0){//若音乐库未设置时长，则读取媒体文件进行计算
                // Costar music takes its length from the costar video file and other music from
                // the audio file; a missing file leaves the length at 0.
                if(isCostar()){
                    String path = getCostarVideoPath();
                    if(FileUtils2.fileExists(path)){
                        duration = MVEMediaHelper.getVideoDurationMS(path);
                    }
                }
                else{
                    String path = getMusicPath();
                    if(FileUtils2.fileExists(path)){
                        duration = MVEMediaHelper.getAudioDurationMS(path);
                    }
                }
            }
        }

        return duration;
    }

    public MVUMusicInfo getMusicInfo(){
        return musicInfo;
    }

    public String getMusicPath(){
        return musicInfo == null ? null : musicInfo.getMusicPath();
    }

    public MVUMusicLyricInfo[] getLyricInfos(){
        return musicInfo  == null ? null : musicInfo.getMusicLyricInfos();
    }
}
