/*
 * A RelativeLayout with only the two standard view constructors, so it can be inflated from XML or
 * built in code, and it adds no behaviour of its own.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A row of the chat list; it holds the row's content and its delete button. */
public class ChatBGASwipeItemLayout extends RelativeLayout {

    public ChatBGASwipeItemLayout(Context context) {
        super(context);
    }

    public ChatBGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
