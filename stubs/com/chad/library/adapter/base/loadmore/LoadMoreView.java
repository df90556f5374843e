// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served for this support library: the footer
// a list shows while it loads more, by its layout and the ids of its loading / failed / end parts.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
