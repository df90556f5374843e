package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Marker for an effect the edit sessions can apply.
 */
public interface MVEEffect {
}
