/*
 * Shows VoiceModel items in a RecyclerView, each rendered by a MusicLibView that is built in code
 * with the adapter's list type. Every view shares the adapter's downloadRequests list and reports
 * play events back here; onVoicePlay clears the previously playing model's state before
 * remembering the new one. stopAll resets that model, stops and empties the shared downloads, then
 * stops the AudioPlayer singleton. fromType and from are applied when an item is bound, so
 * setFromType only affects rows bound after the call.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.audio.player.AudioPlayer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class MusicLibAdapter extends BaseQuickAdapter<VoiceModel, MusicLibAdapter.MusicLibViewHolder> implements BaseMusicLibView.VoiceStateChangeListener {
    private Context context;
    private List<VoiceModel> models = new ArrayList<>();
    private int listType;

    private int fromType;

    private VoiceModel playingModel;//当前播放模型
    private String from;

    /**
     * Every view gets the same list reference, so clearDownloads reaches whatever requests the
     * views add to it.
     */
    protected MusicLibViewHolder createMusicLibViewHolder(ViewGroup parent, int viewType) {
        MusicLibView musicLibView = new MusicLibView(context, listType);
        musicLibView.setDownloadFileGroupRequests(downloadRequests);
        musicLibView.setVoiceStateChangeListener(this);

        return new MusicLibViewHolder(musicLibView);
    }

    protected void bindViewHolder(MusicLibViewHolder holder, VoiceModel item) {
        MusicLibView convertView = (MusicLibView) holder.getConvertView();
        convertView.setFromType(fromType);
        // The layout position is passed to the view, and only the row at getItemCount() - 1 is
        // flagged as last.
        int position = holder.getLayoutPosition();
        convertView.setFrom(from);
        convertView.setModel(item, position);
        if (position == getItemCount() - 1) {
            convertView.setLastItem(true);
        } else {
            convertView.setLastItem(false);
        }
    }

    /**
     * Initialised before the constructor body runs, so it is non-null when views are created.
     */
    private List<DownloadFileGroupRequest2> downloadRequests = new ArrayList<>();

    public MusicLibAdapter(Context context, List<VoiceModel> object, int listType, String from) {
        super(R.layout.view_music_lib, object);
        this.context = context;
        this.models = object;
        this.listType = listType;
        this.from = from;
    }

    @Override
    protected MusicLibViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createMusicLibViewHolder(parent, viewType);
    }

    @Override
    protected void convert(MusicLibViewHolder helper, VoiceModel item) {
        bindViewHolder(helper, item);
    }

    class MusicLibViewHolder extends BaseViewHolder {
        MusicLibViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onVoicePlay(VoiceModel voice) {
        stopPlaying();
        playingModel = voice;

    }

    public void stopAll() {
        stopPlaying();
        clearDownloads();
        AudioPlayer.getInstance().stop();
    }

    /**
     * Only a model that is playing or has a nonzero voice state is reset to 0, followed by a
     * redraw of the whole list.
     */
    private void stopPlaying() {
        if (playingModel != null && (playingModel.isPlaying() || playingModel.getVoiceState() != 0)) {
            playingModel.setPlaying(false);
            playingModel.setVoiceState(0);
            notifyDataSetChanged();
        }
    }

    private void clearDownloads() {
        // Null entries are skipped, and the list is emptied after every request has been stopped.
        for (int i = 0; i < downloadRequests.size(); i++) {
            if (downloadRequests.get(i) != null) {
                downloadRequests.get(i).stopAll();
            }
        }
        downloadRequests.clear();
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

}
