/*
 * Implements tap-to-play around a VoiceModel whose state lives on the model, not the view, so it
 * survives row recycling. toggleVoice either resets the model and stops the shared AudioPlayer, or
 * tells the list, marks the model downloading, starts a one-file download and plays the file in
 * its callback. Subclasses draw the state in showVoiceState and may react in onPlayStarted; they
 * set model and position when they bind.
 */
package com.yixia.xiaokaxiu.view.musiclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.audio.player.AudioPlayer;
import com.yixia.download.DownloadFileGroupRequest2;
import com.yixia.download.DownloadGroupListener;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of music that plays its music when tapped: it tells its list first (so the list resets the
 * music that played before), downloads the music file unless it is stored already, and plays it
 * on the shared player. A second tap stops it. The downloads are kept in the list's shared list,
 * so the list can stop them all.
 */
public abstract class BaseMusicLibView extends LinearLayout {

    /** Voice states: idle, downloading, playing. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PLAYING = 2;

    public interface VoiceStateChangeListener {
        /** The voice is about to play; the list stops the one that played before. */
        void onVoicePlay(VoiceModel voice);
    }

    protected VoiceModel model;
    protected int position;
    private VoiceStateChangeListener voiceStateChangeListener;
    /**
     * Starts as this row's own list; setDownloadFileGroupRequests replaces it with the list's
     * shared one, so every row's requests end up in one place.
     */
    private List<DownloadFileGroupRequest2> downloadFileGroupRequests = new ArrayList<>();

    public BaseMusicLibView(Context context) {
        super(context);
    }

    public BaseMusicLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceStateChangeListener(VoiceStateChangeListener listener) {
        this.voiceStateChangeListener = listener;
    }

    public void setDownloadFileGroupRequests(List<DownloadFileGroupRequest2> requests) {
        this.downloadFileGroupRequests = requests;
    }

    /** Shows the model's state (idle, downloading, playing). */
    protected abstract void showVoiceState();

    /** Called when this row's music starts playing. */
    protected void onPlayStarted() {
    }

    /** Tap: stops this music when it plays or loads, else plays it. */
    protected void toggleVoice() {
        if (model == null) {
            return;
        }
        // Any non-idle state, including a download still running, counts as active. Resetting to
        // idle here also makes the pending download callback return without playing.
        if (model.isPlaying() || model.getVoiceState() != STATE_IDLE) {
            model.setPlaying(false);
            model.setVoiceState(STATE_IDLE);
            AudioPlayer.getInstance().stop();
            showVoiceState();
            return;
        }
        // Called while this voice is still idle, so a list resetting the previous voice cannot
        // undo the downloading state set next.
        if (voiceStateChangeListener != null) {
            voiceStateChangeListener.onVoicePlay(model);
        }
        // Captured because the row may be rebound to another model before the download ends; the
        // callback updates this voice, not whatever the row shows then.
        final VoiceModel voice = model;
        voice.setVoiceState(STATE_DOWNLOADING);
        showVoiceState();
        DownloadModel download = new DownloadModel();
        download.setDownloadUrl(voice.getVoicelinkurl());
        download.setDownloadFileName(voice.getVoiceFileName());
        List<DownloadModel> downloads = new ArrayList<>();
        downloads.add(download);
        DownloadFileGroupRequest2 request = new DownloadFileGroupRequest2();
        // Added before start so the holder of the shared list can reach the request while it runs.
        downloadFileGroupRequests.add(request);
        request.start(downloads, new DownloadGroupListener() {
            @Override
            public void onFinished(int result, List<DownloadModel> models) {
                // A tap that stopped it meanwhile (or a reset by the list) wins.
                if (voice.getVoiceState() != STATE_DOWNLOADING) {
                    return;
                }
                // result > 0 counts as success, and the single requested file is models.get(0). A
                // failed download or a refused play leaves the voice idle with playing false.
                boolean playing = result > 0 && AudioPlayer.getInstance().play(models.get(0).getDownloadFilePath());
                voice.setPlaying(playing);
                voice.setVoiceState(playing ? STATE_PLAYING : STATE_IDLE);
                // Identity check: redraw and report the start only if this row still shows the
                // same voice object.
                if (voice == model) {
                    showVoiceState();
                    if (playing) {
                        onPlayStarted();
                    }
                }
            }
        });
    }
}
