// Stand-in for the outside audio player library (com.audio.player), not on Maven Central: one shared player of a
// local music file, on android.media.MediaPlayer.
package com.audio.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Stops what plays and plays the file; false when it can't be opened. */
    public synchronized boolean play(String path) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            mp.release();
            return false;
        }
        player = mp;
        return true;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops and releases the player; nothing when nothing plays. */
    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
