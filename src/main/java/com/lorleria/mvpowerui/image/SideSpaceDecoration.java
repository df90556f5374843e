/*
 * Adds the same left and right offset, in pixels, around every RecyclerView item and leaves the
 * top and bottom offsets untouched.
 */
package com.lorleria.mvpowerui.image;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SideSpaceDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SideSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items end up twice the spacing apart. For example, 8 gives 16 between items
        // and 8 at each outer edge.
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
