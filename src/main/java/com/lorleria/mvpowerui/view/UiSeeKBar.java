/*
 * Adds no behaviour to SeekBar; the two constructors let it be made in code or inflated from
 * layout XML.
 */
package com.lorleria.mvpowerui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the filter strength and beauty sliders.
 */
public class UiSeeKBar extends SeekBar {
    public UiSeeKBar(Context context) {
        super(context);
    }

    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
