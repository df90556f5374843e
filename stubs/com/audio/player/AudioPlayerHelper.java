// Stand-in for the outside audio player library (com.audio.player), not on Maven Central: the helper lists use to
// reach the one shared AudioPlayer.
package com.audio.player;

public class AudioPlayerHelper {

    private static final AudioPlayerHelper INSTANCE = new AudioPlayerHelper();

    public static AudioPlayerHelper getInstance() {
        return INSTANCE;
    }

    /** Stops the shared player. */
    public void stop() {
        AudioPlayer.getInstance().stop();
    }
}
