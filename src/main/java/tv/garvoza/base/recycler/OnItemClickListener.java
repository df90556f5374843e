/*
 * Positions come from BaseAdapter.onItemClick with the header already subtracted.
 */
package tv.garvoza.base.recycler;

import android.view.View;

/**
 * A click on a list row; position is the row's index in the adapter's data.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
