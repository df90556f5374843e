/*
 * Renders VoiceModel items, with a load-more footer, through a multi-item quick adapter. Each row
 * is a MusicLibView created with list type 1007 and from type 3. Adapter positions are treated as
 * one ahead of data indices: convertItem subtracts one for the model index, and stopPlaying
 * refreshes indexOf + 1. Play events from the views come back to onVoicePlay, which resets the
 * earlier playing model. stopAll also stops the shared downloads and the AudioPlayer.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.audio.player.AudioPlayer;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.FooterLoadMoreView;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class MusicLibMultiAdapter extends BaseMultiItemQuickAdapter<VoiceModel, BaseViewHolder>
        implements BaseMusicLibView.VoiceStateChangeListener {
    private Context context;
    private List<VoiceModel> models = new ArrayList<>();
    private List<DownloadFileGroupRequest2> downloadRequests = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, VoiceModel item) {
        convertItem(helper, item);
    }

    public MusicLibMultiAdapter(Context context, List<VoiceModel> data) {
        super(data);
        this.context = context;
        // Null data keeps the empty default list, so models.size() and indexOf still work.
        if (data != null) {
            this.models = data;
        }
        setLoadMoreView(new FooterLoadMoreView());
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        MusicLibView musicLibView = new MusicLibView(context, 1007);
        musicLibView.setFromType(3);
        return new BaseViewHolder(musicLibView);
    }

    protected void convertItem(BaseViewHolder helper, VoiceModel item) {
        if (helper != null && helper.getConvertView() != null && helper.getConvertView() instanceof MusicLibView) {
            MusicLibView musicLibView = (MusicLibView) helper.getConvertView();
            if (musicLibView != null && item != null) {
                Logger.debug("BaseViewHolder", helper.getLayoutPosition() + "   " + item.getTitle());
                // A positive layout position maps to index position - 1, so position 3 gives index
                // 2; position 0 and position 1 both give index 0.
                musicLibView.setModel(item, (helper.getLayoutPosition() > 0) ? (helper.getLayoutPosition() - 1) : (helper.getLayoutPosition()));
                // With the one-position offset, the last data row has layout position
                // models.size(); for 5 models that is position 5.
                musicLibView.setLastItem((helper.getLayoutPosition() == models.size()));
                musicLibView.setItemColor(Color.parseColor("#262630"));
                // The shared download list and the listener are attached on every bind rather than
                // when the view is created.
                musicLibView.setDownloadFileGroupRequests(downloadRequests);
                musicLibView.setVoiceStateChangeListener(this);
            }
        }
    }


    private VoiceModel playingModel;//当前播放模型

    @Override
    public void onVoicePlay(VoiceModel voice) {
        stopPlaying();
        playingModel = voice;
    }

    private void stopPlaying() {
        // Only the playing row is refreshed. A model missing from the list gives indexOf -1, so
        // position 0 is refreshed instead.
        if (playingModel != null && (playingModel.isPlaying() || playingModel.getVoiceState() != 0)) {
            playingModel.setPlaying(false);
            playingModel.setVoiceState(0);
            notifyItemChanged(models.indexOf(playingModel)+1);
        }
    }

    public void stopAll() {
        stopPlaying();
        clearDownloads();
        AudioPlayer.getInstance().stop();
    }

    /**
     * Stops every request, then empties the shared list so the views start from an empty list.
     */
    private void clearDownloads() {
        for (int i = 0; i < downloadRequests.size(); i++) {
            downloadRequests.get(i).stopAll();
        }
        downloadRequests.clear();
    }

}
