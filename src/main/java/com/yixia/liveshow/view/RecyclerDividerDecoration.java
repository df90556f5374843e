/*
 * Draws a drawable divider between the rows of a vertical RecyclerView. getItemOffsets reserves
 * dividerHeight pixels under every item. onDrawOver paints the drawable into that gap below each
 * visible child except the last. The divider spans the list's padded width, shrunk by startInset
 * on the left and endInset on the right.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;
    private int startInset;
    private int endInset;

    /**
     * RecyclerView的分割线
     */
    public RecyclerDividerDecoration(Context context, int dividerHeight, @DrawableRes int drawableResId, int startInset, int endInset) {
        divider = ContextCompat.getDrawable(context, drawableResId);
        this.dividerHeight = dividerHeight;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets the bottom gap, so the list ends with blank space
        // dividerHeight tall.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stops at childCount - 1: with 4 visible children, dividers go under children 0, 1 and 2
        // only. The skipped child is the last visible one, not necessarily the last item.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            int dividerLeft = left + startInset;
            int dividerRight = right - endInset;
            divider.setBounds(dividerLeft, top, dividerRight, bottom);
            divider.draw(c);
        }
    }
}
