/*
 * Shows a daily recommended voice row built on MusicLibView and coordinates playback across rows
 * through a shared VoiceRecViewProvider. Every holder it creates reports play events back to this
 * provider and receives the player's download tasks. When a row starts playing, the provider stops
 * whatever the player was playing and records the new voice.
 */
package com.yixia.xiaokaxiu.recyclerview.provider;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.musiclib.adapter.VoiceRecViewProvider;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;
import com.yixia.xiaokaxiu.recyclerview.multitype.ItemProvider;
import com.yixia.xiaokaxiu.view.MusicLibView;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.ArrayList;
import java.util.List;

public class DailyVoiceItemProvider extends ItemProvider implements BaseMusicLibView.VoiceStateChangeListener {

    /**
     * May be null; every use is guarded, so without it playback calls do nothing and holders get
     * an empty download list.
     */
    private VoiceRecViewProvider voicePlayer;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createDailyViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {
        bindDaily((DailyViewHolder) holder, (VoiceModel) item);
    }

    public DailyVoiceItemProvider(VoiceRecViewProvider voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    @NonNull
    protected DailyViewHolder createDailyViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_music_lib_recommend_daily, parent, false);
        DailyViewHolder holder = new DailyViewHolder(view);
        // Every holder shares this provider as its listener, so one provider instance coordinates
        // all daily rows.
        holder.musicLibView.setVoiceStateChangeListener(this);
        holder.musicLibView.setDownloadFileGroupRequests(getDownloadRequests());
        return holder;
    }

    protected void bindDaily(@NonNull DailyViewHolder holder, @NonNull VoiceModel item) {
        // The position passed is the holder's layout position at bind time.
        holder.bind(item, holder.getLayoutPosition());
    }

    @Override
    public void onVoicePlay(VoiceModel model) {
        // Stopping comes first, so the previous voice is halted before the new one is recorded as
        // playing.
        stopVoice();
        notifyVoiceSelected(model);
    }

    private void notifyVoiceSelected(VoiceModel model) {
        if (voicePlayer != null) {
            voicePlayer.setPlayingVoice(model);
        }
    }

    private void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stopPlayingVoice();
        }
    }

    private List<DownloadFileGroupRequest2> getDownloadRequests() {
        if (voicePlayer == null) {
            return new ArrayList<>();
        }
        // Without a player each holder gets a new empty list; otherwise whatever the player
        // returns is handed to the holder.
        return voicePlayer.getDownloadTasks();
    }

    static class DailyViewHolder extends RecyclerView.ViewHolder {
        private MusicLibView musicLibView;

        DailyViewHolder(@NonNull View itemView) {
            super(itemView);
            musicLibView = (MusicLibView) itemView.findViewById(R.id.item_music_lib_rec_daily);
            musicLibView.setFromType(3);
            musicLibView.setItemColor(Color.parseColor("#262630"));
        }

        void bind(@NonNull VoiceModel item, int pos) {
            // The source marker and model are set on every bind, because the holder may be
            // recycled for another voice.
            musicLibView.setFrom(FROM_MUSIC_LIB_INDEX);
            musicLibView.setModel(item, pos);
            musicLibView.setLineHidden(item.isHideLine());
        }
    }
}
