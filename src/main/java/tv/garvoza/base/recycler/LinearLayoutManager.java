/*
 * Both constructors forward unchanged to the support library manager: vertical by default, or the
 * given orientation and reverse order.
 */
package tv.garvoza.base.recycler;

import android.content.Context;

/**
 * The app's linear layout manager.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
