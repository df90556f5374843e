/*
 * Builds a tab in code: a centred label that fills the frame, and a small red badge pinned to the
 * top right corner that stays hidden until setTips gets a positive count. BottomTabBarAnim drives
 * both package-private setters.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** One entry of the home screen's bottom bar: a label and a red tips dot. */
public class BottomTab extends FrameLayout {
    private final TextView labelView;
    private final TextView tipsView;

    public BottomTab(Context context, String label) {
        super(context);
        labelView = new TextView(context);
        labelView.setText(label);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipsView = new TextView(context);
        tipsView.setBackgroundColor(Color.RED);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(9);
        tipsView.setGravity(Gravity.CENTER);
        // Hidden at first, so a new tab shows no badge.
        tipsView.setVisibility(GONE);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    void setChecked(boolean checked) {
        labelView.setTextColor(checked ? Color.rgb(0xFF, 0x8A, 0x00) : Color.DKGRAY);
    }

    void setTips(int count) {
        // Counts over 99 show as "99+", so 150 reads "99+"; zero or a negative count hides the
        // badge.
        tipsView.setText(count > 99 ? "99+" : String.valueOf(count));
        tipsView.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
