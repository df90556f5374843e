package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Marker for the parameters a face beauty engine accepts.
 */
public interface MVEFaceBeautyParameters {
}
