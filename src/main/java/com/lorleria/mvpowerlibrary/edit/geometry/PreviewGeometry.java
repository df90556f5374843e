/*
 * Turns a draw surface size, rotation, optional top margin, optional clip rectangle and animation
 * progress into vertex and texture coordinates for a quad in OpenGL normalised coordinates.
 * updateGeometry recomputes both arrays only when one of those inputs changes, and callers read
 * the arrays through the getters. Until the first recompute the arrays hold the untransformed
 * full-surface quad. The static helpers size the content inside the surface, and
 * computeDisplayRect turns that size into a pixel rectangle.
 */
package com.lorleria.mvpowerlibrary.edit.geometry;

import android.graphics.Rect;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

public class PreviewGeometry {
    /**
     * Corners in the order top-left, top-right, bottom-left, bottom-right, two floats each; every
     * array derived below keeps that order.
     */
    private static final float[] VERTEX_COORDS = {
            -1.0f, 1.0f, // 左上
            1.0f, 1.0f, // 右上
            -1.0f, -1.0f, // 左下
            1.0f, -1.0f, // 右下
    };
    /**
     * Texture coordinates for the same corners, with t growing downward so the image's top row
     * lands on the top vertices.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f, // 左上
            1.0f, 0.0f, // 右上
            0.0f, 1.0f, // 左下
            1.0f, 1.0f, // 右下
    };

    private int viewWidth;
    private int viewHeight;
    private float[] vertexCoords;
    private float[] textureCoords;

    // 记录上一次的值
    private int lastWidth;
    private int lastHeight;
    private Integer topMargin;
    private int lastRotation;
    private Rect lastClip;
    private float lastProgress;
    private AspectSizer lastLayout;

    public PreviewGeometry(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertexCoords = VERTEX_COORDS;
        this.textureCoords = TEXTURE_COORDS;
    }

    public void updateGeometry(int drawWidth, int drawHeight, Integer topMargin, int rotation,
            Rect clipRect, float progress,
            AspectSizer sizer) {
        // A zero surface size keeps the previous coordinates and does not touch the remembered
        // inputs.
        if (drawWidth == 0 || drawHeight == 0) {
            return;
        }
        // clipRect and sizer are compared by reference, so a changed clip has to arrive as a new
        // Rect for the geometry to refresh.
        if (drawWidth != lastWidth
                || drawHeight != lastHeight
                || topMargin != this.topMargin
                || rotation != lastRotation
                || clipRect != lastClip
                || progress != lastProgress
                || sizer != lastLayout) {
            int viewWidth = this.viewWidth;
            int viewHeight = this.viewHeight;
            // These local, possibly swapped dimensions feed only the clip calculation below;
            // computeScaledSize gets the fields.
            if (sizer == null && rotation % 180 != 0) {
                viewWidth = this.viewHeight;
                viewHeight = this.viewWidth;
            }
            MVESize size = computeScaledSize(drawWidth, drawHeight,
                    this.viewWidth,
                    this.viewHeight,
                    rotation,
                    topMargin,
                    sizer, true);
            int targetWidth = size.getWidth();
            int targetHeight = size.getHeight();
            // The share of the surface the content covers on each axis, which is also the
            // half-extent of the quad in normalised units.
            float multiplierW = (float) targetWidth / drawWidth;
            float multiplierH = (float) targetHeight / drawHeight;
            float offset = 0f;
            // Stays 0 when the content is taller than the surface or no margin is given, and the
            // clip offset below reads it too.
            int argTopMargin = 0;
            // A positive offset moves the quad down and a negative one moves it up. For
            // overflowing content, multiplierH 1.2 gives an offset of 0.2, a top at 1.0 and a
            // bottom at -1.4, so the overflow hangs below.
            if (multiplierH > 1.0f) {
                // 高度大于 OpenGL 坐标系的最高高度。
                offset = multiplierH - 1.0f;
            } else {
                // 否则底部将留出空隙
                if (topMargin != null) {
                    argTopMargin = topMargin;
                    // 是否设置了上下的留白，边框位置没有超过顶部留白，则啥也不动
                    if (drawHeight > targetHeight + argTopMargin) {
                        // Example: a 1000x2000 surface, a 1000x1500 target and a margin of 100
                        // give 0.1 - 0.25 = -0.15. That puts the top vertices at 0.9 and the
                        // bottom at -0.6, so the quad starts 100 pixels down.
                        offset = (argTopMargin * 2f) / drawHeight - (1.0f - multiplierH);
                    }
                }
            }
            float[] drawPos = new float[]{
                    VERTEX_COORDS[0] * multiplierW, VERTEX_COORDS[1] * (multiplierH - offset),
                    VERTEX_COORDS[2] * multiplierW, VERTEX_COORDS[3] * (multiplierH - offset),
                    VERTEX_COORDS[4] * multiplierW, VERTEX_COORDS[5] * (multiplierH + offset),
                    VERTEX_COORDS[6] * multiplierW, VERTEX_COORDS[7] * (multiplierH + offset),
            };
            // clipRect
            if (clipRect != null) {
                float mult_w;
                float mult_h;
                float offset_h;
                int viewRatioW = clipRect.width();
                int viewRatioH = clipRect.height();
                // If the clip is relatively wider than the content, the quad takes the clip's
                // height and derives its width from the content aspect; otherwise it takes the
                // clip's width and derives its height.
                if ((float) viewRatioW / viewWidth > (float) viewRatioH / viewHeight) {
                    // 以宽为标准时y轴比较小，宽偏大，因为位置在比例偏大的方向去除不需要显示的
                    mult_h = (float) viewRatioH / drawHeight;
                    mult_w = ((float) viewRatioH / viewHeight * viewWidth) / drawWidth;

                    // Centres the quad on the clip's vertical centre: drawHeight 2000 and centerY
                    // 800 give offset_h 0.2, which is 200 pixels above the middle.
                    offset_h = (drawHeight - clipRect.centerY() * 2) / (float) drawHeight;
                } else {
                    // 以高为标准时x轴左右偏移空隙比较小,高偏大，因为位置在比例偏大的方向去除不需要显示的
                    mult_w = (float) viewRatioW / drawWidth;
                    float itemHeight = (viewRatioW / (float) viewWidth) * viewHeight;
                    mult_h = itemHeight / drawHeight;
                    // The top edge lands at 1 - 2*argTopMargin/drawHeight, that is argTopMargin
                    // pixels below the surface top, wherever the clip rect sits vertically.
                    offset_h = (drawHeight - itemHeight - argTopMargin * 2) / (float) drawHeight;
                }
                float[] clipPos = new float[]{
                        VERTEX_COORDS[0] * mult_w, VERTEX_COORDS[1] * (mult_h + offset_h),
                        VERTEX_COORDS[2] * mult_w, VERTEX_COORDS[3] * (mult_h + offset_h),
                        VERTEX_COORDS[4] * mult_w, VERTEX_COORDS[5] * (mult_h - offset_h),
                        VERTEX_COORDS[6] * mult_w, VERTEX_COORDS[7] * (mult_h - offset_h),
                };
                // A progress of 0 yields the unclipped quad and 1 the clip quad, with linear
                // blending between them; 0.5 puts each corner midway.
                this.vertexCoords = new float[clipPos.length];
                for (int i = 0; i < clipPos.length; i++) {
                    // drawPos -> clipPos
                    this.vertexCoords[i] = drawPos[i] + (clipPos[i] - drawPos[i]) * progress;
                }
            } else {
                this.vertexCoords = drawPos;
            }
            // Integer division maps 0-89 degrees to case 0, 90-179 to case 1, and so on after
            // wrapping at 360. A negative remainder of -90 or below matches no case, so the
            // previous texture coordinates stay.
            switch (rotation % 360 / 90) {
                case 0:
                    this.textureCoords = TEXTURE_COORDS;
                    break;
                // The top-left vertex samples the texture's bottom-left, and each corner likewise
                // takes its neighbour, turning the image a quarter.
                case 1:
                    this.textureCoords = new float[]{
                            TEXTURE_COORDS[4], TEXTURE_COORDS[5],
                            TEXTURE_COORDS[0], TEXTURE_COORDS[1],
                            TEXTURE_COORDS[6], TEXTURE_COORDS[7],
                            TEXTURE_COORDS[2], TEXTURE_COORDS[3],
                    };
                    break;
                // Each vertex samples the diagonally opposite corner, turning the image half a
                // turn.
                case 2:
                    this.textureCoords = new float[]{
                            TEXTURE_COORDS[6], TEXTURE_COORDS[7],
                            TEXTURE_COORDS[4], TEXTURE_COORDS[5],
                            TEXTURE_COORDS[2], TEXTURE_COORDS[3],
                            TEXTURE_COORDS[0], TEXTURE_COORDS[1],
                    };
                    break;
                // The top-left vertex samples the texture's top-right, a quarter turn the other
                // way from case 1.
                case 3:
                    this.textureCoords = new float[]{
                            TEXTURE_COORDS[2], TEXTURE_COORDS[3],
                            TEXTURE_COORDS[6], TEXTURE_COORDS[7],
                            TEXTURE_COORDS[0], TEXTURE_COORDS[1],
                            TEXTURE_COORDS[4], TEXTURE_COORDS[5],
                    };
                    break;
            }
            // 记住最近一次渲染
            this.lastWidth = drawWidth;
            // Stored only after a full recompute, so the next call with identical inputs returns
            // at once.
            this.lastHeight = drawHeight;
            this.topMargin = topMargin;
            this.lastRotation = rotation;
            this.lastClip = clipRect;
            this.lastProgress = progress;
            this.lastLayout = sizer;
        }
    }

    public float[] getVertexCoords() {
        return vertexCoords;
    }

    public float[] getTextureCoords() {
        return textureCoords;
    }

    /**
     * As updateGeometry calls it, the first size pair is the area laid out into and the second
     * pair is the content. With a sizer, forBounding selects the cached computeFitSize over the
     * plain calcSize fit.
     */
    public static MVESize computeScaledSize(int videoWidth, int videoHeight,
            int viewWidth, int viewHeight, int rotation,
            Integer topMargin, AspectSizer sizer, boolean forBounding) {
        int targetWidth;
        int targetHeight;
        if (sizer != null) {
            MVESize size;
            if (forBounding) {
                size = sizer.computeFitSize(
                        viewWidth,
                        viewHeight,
                        videoWidth,
                        videoHeight,
                        rotation);
            } else {
                size = sizer.calcSize(videoWidth, videoHeight, rotation);
            }
            targetWidth = size.getWidth();
            targetHeight = size.getHeight();
        } else {
            // Without a sizer the result fills the area's width and keeps the content aspect.
            // Example: area width 720 and content 1080x1920 give 720x1280 at rotation 0 and
            // 720x405 at rotation 90.
            if (rotation % 180 == 0) {
                // 不旋转
                int t = viewWidth;
                viewWidth = viewHeight;
                viewHeight = t;
            }
            targetWidth = videoWidth;
            float multiplier = (float) videoWidth / viewHeight;
            targetHeight = Math.round(multiplier * viewWidth);
        }
        return new MVESize(targetWidth, targetHeight);
    }

    public static Rect computeDisplayRect(int videoWidth, int videoHeight,
            int viewWidth, int viewHeight, int rotation,
            Integer topMargin, AspectSizer sizer, boolean forBounding) {
        MVESize size = computeScaledSize(videoWidth, videoHeight, viewWidth, viewHeight,
                rotation, topMargin, sizer, forBounding);
        int itemWidth = size.getWidth();
        int itemHeight = size.getHeight();
        // Centres horizontally. The top margin is used only when the content is shorter than the
        // area and its bottom stays strictly inside. Example: area 720x1600 and content 720x1280
        // give top 100 with margin 100, but top 160 with margin 400.
        int left = (videoWidth - itemWidth) / 2;
        int top = -1;
        if (itemHeight < videoHeight && topMargin != null) {
            top = topMargin;
            if (itemHeight + top >= videoHeight) {
                top = -1;
            }
        }
        if (top == -1) {
            top = (videoHeight - itemHeight) / 2;
        }
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }
}
