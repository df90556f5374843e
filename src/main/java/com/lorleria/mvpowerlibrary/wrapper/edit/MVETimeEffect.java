/*
 * Marks the engine effects that change playback timing, with the kinds a caller can ask for.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;

/**
 * A time effect (repeat or slow motion) starting at a point of the video.
 */
public interface MVETimeEffect extends MVEEffect {
    /**
     * EditSession.changeTimeEffect turns one of these kinds, plus the info holder's value for it,
     * into an effect through the edit factory.
     */
    enum Type {
        Normal,
        Shake,
        SlowMotion
    }
}
