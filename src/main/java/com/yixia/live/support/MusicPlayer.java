/*
 * Plays a raw app resource through one reused MediaPlayer. play resets the player, attaches the
 * caller's listener and prepares asynchronously, so playback begins from the prepared callback
 * rather than inside play. stop halts and resets the player so the next play can reuse it. release
 * stops the player and frees it.
 */
package com.yixia.live.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Description: 资源音频播放器
 */
public class MusicPlayer {

    private MediaPlayer mediaPlayer;

    public void play(Context context, int resId, final boolean looping, final PlaybackListener listener) {
        if (context != null) {
            context = context.getApplicationContext();
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
            // The player is created on the first play and reused afterwards; one that is still
            // playing is stopped first.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            // reset returns the player to its idle state, which setDataSource requires before it
            // can be called again.
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Listeners are attached before prepareAsync so the prepared callback exists before
            // preparation can finish.
            attachListeners(listener);

            try {
                mediaPlayer.setDataSource(context, uri);
                // prepareAsync returns immediately. If setDataSource throws an IOException, it is
                // only logged and the listener receives no callback.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        try {
            // Acts only while audio is playing; a player that is idle or still preparing is left
            // as it is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all three MediaPlayer callbacks on every play, so a listener from an earlier play
     * stops receiving events. A null listener is allowed and events are then dropped.
     */
    private void attachListeners(final PlaybackListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onCompletion(mediaPlayer);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // The error callback resets the player to idle. The listener's result is
                    // returned to MediaPlayer as the handled flag; false, which is also returned
                    // when there is no listener, makes MediaPlayer call the completion listener as
                    // well.
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    if (listener != null) {
                        return listener.onError(mediaPlayer, i, i1);
                    }
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (MusicPlayer.this.mediaPlayer != null) {
                        MusicPlayer.this.mediaPlayer.start();
                    }
                    MusicPlayer.this.mediaPlayer.start();
                    if (listener != null) {
                        listener.onPrepared(mediaPlayer);
                    }
                }
            });
        }
    }

    /**
     * The boolean returned by onError is handed back to MediaPlayer unchanged.
     */
    public interface PlaybackListener {
        void onCompletion(MediaPlayer mediaPlayer);

        boolean onError(MediaPlayer mediaPlayer, int what, int extra);

        void onPrepared(MediaPlayer mediaPlayer);
    }
}
