// Stand-in for the audio player module com.media.audio (not available): one shared player over
// android.media.MediaPlayer that plays a file from a start time and reports the play time.
package com.media.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {
    public static final int EVENT_STARTED = 1;
    public static final int EVENT_COMPLETED = 2;
    public static final int EVENT_ERROR = 3;

    public interface PlaybackListener {
        void onPlaybackEvent(int event, int error);

        void onPlaybackTime(int timeMS);
    }

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlaybackListener listener;
    private boolean notifyTime;

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null && notifyTime) {
                    listener.onPlaybackTime(player.getCurrentPosition());
                }
                handler.postDelayed(this, 50);
            }
        }
    };

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Plays path from startMS; the last two values are fade times, not used by this player.
     */
    public void play(int startMS, String path, boolean loop, boolean notifyTime, Context context,
                     PlaybackListener listener, int fadeInMS, int fadeOutMS) {
        stop();
        this.listener = listener;
        this.notifyTime = notifyTime;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.seekTo(startMS);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyEvent(EVENT_COMPLETED, 0);
                }
            });
            player.start();
            notifyEvent(EVENT_STARTED, 0);
            handler.post(timeTask);
        } catch (Exception e) {
            player.release();
            player = null;
            notifyEvent(EVENT_ERROR, -1);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(timeTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void notifyEvent(int event, int error) {
        if (listener != null) {
            listener.onPlaybackEvent(event, error);
        }
    }
}
