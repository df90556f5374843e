/*
 * Keeps one shared MediaPlayer for voice playback. play stops and releases any current player
 * before making a new one, so a new message cuts off the one playing.
 */
package com.yixia.privatechat.viewholder;

import android.media.MediaPlayer;

/**
 * Voice messages of the chat list: one plays at a time.
 */
public class AudioViewHolder {

    /**
     * Static, so one player is shared across every row and screen; stopPlayer frees it.
     */
    private static MediaPlayer player;

    /** Plays the voice message at url, stopping the one playing. */
    public static void play(String url) {
        stopPlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(url);
            // prepare is synchronous, so for a network url play blocks the calling thread until
            // the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the half-built player is released and the field is cleared.
            stopPlayer();
        }
    }

    public static void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            // A stop that throws IllegalStateException is ignored so that release still runs.
            player.release();
            player = null;
        }
    }
}
