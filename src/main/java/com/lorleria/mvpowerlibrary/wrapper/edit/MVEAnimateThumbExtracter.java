/*
 * Interface for an animated-cover extracter, with a listener type that declares no callbacks.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Extracts an animated cover from a video.
 */
public interface MVEAnimateThumbExtracter {
    interface Listener {
    }
}
