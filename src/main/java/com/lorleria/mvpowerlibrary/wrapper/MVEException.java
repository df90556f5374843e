/*
 * Checked exception carrying only a message, thrown for example by MVEConfigure.getInstance.
 */
package com.lorleria.mvpowerlibrary.wrapper;

/**
 * Checked error of the video library wrapper layer.
 */
public class MVEException extends Exception {
    public MVEException(String message) {
        super(message);
    }
}
