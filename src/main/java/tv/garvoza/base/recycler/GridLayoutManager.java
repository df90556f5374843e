/*
 * Passes the context and column count straight to the support library grid manager and adds
 * nothing.
 */
package tv.garvoza.base.recycler;

import android.content.Context;

/**
 * The app's grid layout manager.
 */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
