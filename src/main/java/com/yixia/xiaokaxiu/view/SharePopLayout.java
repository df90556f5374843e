/*
 * Lets one listener watch the whole touch stream of the share strip while its children keep
 * handling touches as usual.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * Root of the share strip. Its listener sees every touch ahead of the children (to drag the strip
 * away); the children still get the touch, so their taps work. lastRawY is the listener's last
 * finger position.
 */
public class SharePopLayout extends AbsoluteLayout {

    public interface OnAheadTouchListener {
        boolean onAheadTouchEvent(MotionEvent event);
    }

    public int lastRawY;
    private OnAheadTouchListener aheadTouchListener;

    public SharePopLayout(Context context) {
        super(context);
    }

    public SharePopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAheadOnTouchEvent(OnAheadTouchListener listener) {
        aheadTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener runs first and super always runs after it, so a child tap still lands even
        // when the listener claims the event. Returning true when either handled it keeps the rest
        // of a gesture coming here after ACTION_DOWN.
        boolean handled = aheadTouchListener != null && aheadTouchListener.onAheadTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
