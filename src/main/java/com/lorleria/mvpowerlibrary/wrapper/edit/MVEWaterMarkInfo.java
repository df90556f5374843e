/*
 * An immutable value object that describes a watermark bitmap together with the frame size and
 * margin it was laid out against, and where it goes; it is carried into a save by MVESaveSetting.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.graphics.Bitmap;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

/**
 * A watermark picture placed on saved videos. Size and margin are given for a reference frame and
 * scaled to the output. Position 2 puts it at the top left; any other at the bottom right.
 */
public class MVEWaterMarkInfo {
    private Bitmap mWaterMarkBitmap;
    /**
     * Together with mReferMargin, this is the scale reference: a margin given against this frame
     * keeps its proportion in an output of another size.
     */
    private MVESize mReferFrameSize;
    private MVESize mReferMargin;
    private int mPosition;

    public MVEWaterMarkInfo(Bitmap waterMarkBitmap, MVESize referFrameSize, MVESize referMargin, int position) {
        mWaterMarkBitmap = waterMarkBitmap;
        mReferFrameSize = referFrameSize;
        mReferMargin = referMargin;
        mPosition = position;
    }

    public Bitmap getWaterMarkBitmap() {
        return mWaterMarkBitmap;
    }

    public MVESize getReferFrameSize() {
        return mReferFrameSize;
    }

    /**
     * Returns mReferMargin; the accessor's spelling is part of the public API, so callers must use
     * it as written.
     */
    public MVESize getReferMagin() {
        return mReferMargin;
    }

    /**
     * Returns mPosition as given to the constructor; no range check is made here.
     */
    public int getPostion() {
        return mPosition;
    }
}
