/*
 * A plain FrameLayout that other code fills with reward views; release() drops every child at
 * once.
 */
package tv.garvoza.play.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of a live room that shows the rewards members give; release() clears it when the room closes.
 */
public class RewardView extends FrameLayout {

    public RewardView(Context context) {
        super(context);
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all children, so views added later start from an empty layer.
     */
    public void release() {
        removeAllViews();
    }
}
