/*
 * A plain ScrollView; the two-argument constructor lets layouts inflate it from XML, and nothing
 * else is added.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The profile screen's scroll view. */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
