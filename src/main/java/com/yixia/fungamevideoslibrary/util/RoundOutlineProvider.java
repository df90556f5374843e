/*
 * Builds the outline from the view's current width and height on each call, so a resized view
 * keeps rounded corners of the same radius.
 */
package com.yixia.fungamevideoslibrary.util;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded-rectangle outline of the given corner radius (px), for clipping.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoundOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The outline clips only when the view also has clipping to its outline turned on.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
