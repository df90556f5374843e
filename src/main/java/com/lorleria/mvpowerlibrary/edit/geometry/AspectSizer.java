/*
 * Computes the size a video takes inside a view after a fixed padding is trimmed from every side
 * and the video aspect is fitted into the remaining box. calcSize does the padded fit.
 * computeFitSize starts from that fit, refits it by the scale mode and caches the result until any
 * of its inputs changes. Instances are otherwise immutable, and withScaleMode returns a copy with
 * a fresh cache.
 */
package com.lorleria.mvpowerlibrary.edit.geometry;

import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

public class AspectSizer {
    private final int videoWidth;
    private final int videoHeight;
    private final int padding;
    private final boolean orientationFixed;
    private final int scaleMode;

    /**
     * Inputs of the last computeFitSize call; with cachedSize they let a repeated call return the
     * same MVESize object without recomputing.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastViewWidth;
    private int lastViewHeight;
    private int lastRotation;
    private MVESize cachedSize;

    public AspectSizer(int videoWidth, int videoHeight, int padding) {
        // The defaults give a fixed orientation, so calcSize ignores rotation, and scale mode 3,
        // so computeFitSize refits with MediaUtils.fitSize.
        this(videoWidth, videoHeight, padding, true, 3);
    }

    public AspectSizer(int videoWidth, int videoHeight, int padding, boolean orientationFixed, int scaleMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.padding = padding;
        this.orientationFixed = orientationFixed;
        this.scaleMode = scaleMode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public AspectSizer withScaleMode(int scaleMode) {
        return new AspectSizer(videoWidth, videoHeight, padding, orientationFixed, scaleMode);
    }

    /**
     * The parameters shadow the video fields. Rotation swaps this call's video width and height
     * whatever orientationFixed says, while the calcSize box uses the fields. A view no larger
     * than twice the padding in either dimension skips fitting: padding 10 and view 20x500 give
     * 20x500 unchanged.
     */
    public MVESize computeFitSize(int videoWidth, int videoHeight, int viewWidth, int viewHeight, int rotation) {
        if (videoWidth != lastWidth || videoHeight != lastHeight || viewWidth != lastViewWidth
                || viewHeight != lastViewHeight || rotation != lastRotation || cachedSize == null) {
            if (viewWidth > padding * 2 && viewHeight > padding * 2) {
                int srcWidth = videoWidth;
                int srcHeight = videoHeight;
                boolean rotated90 = rotation % 180 != 0;
                if (rotated90) {
                    srcWidth = videoHeight;
                    srcHeight = videoWidth;
                }
                MVESize layoutSize = calcSize(viewWidth, viewHeight, rotation);
                // Mode 1 refits with coverSize and mode 3 with fitSize; any other mode keeps the
                // padded calcSize result as it is.
                switch (scaleMode) {
                    case 1: {
                        layoutSize = MediaUtils.coverSize(
                                srcWidth,
                                srcHeight,
                                layoutSize.getWidth(),
                                layoutSize.getHeight());
                        break;
                    }
                    case 3: {
                        layoutSize = MediaUtils.fitSize(
                                srcWidth,
                                srcHeight,
                                layoutSize.getWidth(),
                                layoutSize.getHeight());
                        break;
                    }
                }
                cachedSize = layoutSize;
            } else {
                cachedSize = new MVESize(viewWidth, viewHeight);
            }
            lastWidth = videoWidth;
            lastHeight = videoHeight;
            lastViewWidth = viewWidth;
            lastViewHeight = viewHeight;
            lastRotation = rotation;
        }
        return cachedSize;
    }

    /**
     * Swaps the video dimensions for 90 or 270 degree rotations only when orientation is not
     * fixed. Example: view 1080x1920 with padding 10 gives a 1060x1900 box. A zero video width or
     * height returns that box itself instead of calling fitSize.
     */
    public MVESize calcSize(int viewWidth, int viewHeight, int rotation) {
        int srcWidth = videoWidth;
        int srcHeight = videoHeight;
        boolean rotated90 = rotation % 180 != 0;
        if (!orientationFixed && rotated90) {
            srcWidth = videoHeight;
            srcHeight = videoWidth;
        }
        int rWidth = viewWidth - padding * 2;
        int rHeight = viewHeight - padding * 2;

        return (srcWidth == 0 || srcHeight == 0) ? new MVESize(rWidth, rHeight) :
                MediaUtils.fitSize(srcWidth, srcHeight, rWidth, rHeight);
    }

}
