/*
 * A plain FrameLayout that keeps the listener the splash screen supplies; stop removes whatever
 * children the frame holds, so it has no effect when the frame is empty.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The splash screen's ad area. When an ad is shown it tells the listener how long the splash
 * should stay (onDelayReady); with no ad to show, as here, it stays empty and reports nothing,
 * so the splash keeps its default wait.
 */
public class AdvertisingShowView extends FrameLayout {
    private OnActionListener actionListener;

    public interface OnActionListener {
        void onDelayReady(long delay);
    }

    public AdvertisingShowView(Context context) {
        super(context);
    }

    public AdvertisingShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** Stops any ad that is playing. */
    public void stop() {
        // Removing the children is all that stopping does; no other state is held.
        removeAllViews();
    }
}
