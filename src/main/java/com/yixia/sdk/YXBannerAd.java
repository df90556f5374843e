/*
 * Banner ad view that resizes its image to fill the width while keeping its aspect ratio.
 */
package com.yixia.sdk;

import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.sdk.model.XResponseEntity;

public class YXBannerAd extends AdBaseView {

    private ImageView imageView;
    private XResponseEntity.XIdeaEntity idea;

    @Override
    protected void onSizeChanged(int w, int h) {
        // An explicit size overrides the idea's source image size.
        Pair<Integer, Integer> imageSize = size == null ? idea.getSourceImageSize() : new Pair<>(size.width, size.height);
        if (imageView == null || idea == null || imageSize.first <= 0 || imageSize.second <= 0) {
            return;
        }
        // Keep the image's aspect ratio, capped at the available height
        int height = w * imageSize.second / imageSize.first;
        if (height > h) {
            height = h;
        }
        imageView.setLayoutParams(new FrameLayout.LayoutParams(w, height, Gravity.CENTER));
    }
}
