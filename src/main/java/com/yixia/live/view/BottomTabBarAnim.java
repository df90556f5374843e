/*
 * Builds three BottomTab views in code, one per label string, each with equal weight. A click runs
 * select, which checks only that tab, bounces it unless the bar is paused, and passes the tab's
 * number to the listener. The first tab starts checked without notifying anyone. onPause and
 * onResume gate the bounce and should follow the host's lifecycle.
 */
package com.yixia.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.yixia.live.activity.IndexActivity;

import tv.garvoza.live.R;

/**
 * The home screen's bottom bar: lobby, messages and mine. A click reports the tab's number, counted
 * from 1, and bounces the tab; the messages tab shows the count of friend requests as its tips.
 */
public class BottomTabBarAnim extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private final BottomTab[] bottomTabs;
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    /**
     * True between onPause and onResume, and stops new bounces from starting while the screen is
     * paused.
     */
    private boolean paused;

    public BottomTabBarAnim(Context context) {
        this(context, null);
    }

    public BottomTabBarAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] labels = {R.string.index_tab_lobby, R.string.index_tab_message, R.string.index_tab_mine};
        bottomTabs = new BottomTab[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each click listener keeps its own tab index.
            final int index = i;
            BottomTab tab = new BottomTab(context, context.getString(labels[i]));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            bottomTabs[i] = tab;
        }
        // Sets the starting state only; the listener hears nothing until a click.
        bottomTabs[0].setChecked(true);
    }

    private void select(int index) {
        for (int i = 0; i < bottomTabs.length; i++) {
            bottomTabs[i].setChecked(i == index);
        }
        if (!paused) {
            // Scales from 80% to full size about the tab's centre over 200 ms.
            ScaleAnimation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            bounce.setDuration(200);
            bottomTabs[index].startAnimation(bounce);
        }
        if (onItemClickListener != null) {
            // Shifted to count from 1: lobby reports 1, messages 2, mine 3.
            onItemClickListener.onItemClick(index + 1);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Shows (or hides) the messages tab's tips: the friend request count kept by IndexActivity. */
    public void setMsgTipsVisiable(boolean visible) {
        // Index 1 is the messages tab. The count is read at call time, so a later change to
        // apply_count shows only after another call; passing false gives 0, which hides the badge.
        bottomTabs[1].setTips(visible ? IndexActivity.apply_count : 0);
    }

    public BottomTab[] getBottomTabs() {
        return bottomTabs;
    }

    public void onPause() {
        paused = true;
        for (BottomTab tab : bottomTabs) {
            // Stops any bounce still running.
            tab.clearAnimation();
        }
    }

    public void onResume() {
        paused = false;
    }
}
