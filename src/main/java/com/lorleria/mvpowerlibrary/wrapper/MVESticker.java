/*
 * Interface a sticker implements to report its rendering engine type and two flags.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVESticker {
    /**
     * Name of the engine that renders this sticker; stickers of the same engine replace each other.
     */
    String getSupportEngineType();

    boolean isStickerFaceMorph();

    boolean idStickerFaceSnp();
}
