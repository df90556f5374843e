/*
 * Gives every RecyclerView item spacing on all four sides, with a larger top offset for the first
 * four positions.
 */
package com.lorleria.mvpowerui.image;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildLayoutPosition(view);
        // With spacing 10, positions 0 to 3 get a top offset of 40 and later items get 10. A view
        // with no layout position reports -1 and also takes the larger offset.
        if (index < 4) {
            outRect.top = spacing * 4;
        } else {
            outRect.top = spacing;
        }
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
