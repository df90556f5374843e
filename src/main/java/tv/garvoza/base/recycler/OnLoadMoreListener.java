/*
 * BaseAdapter calls it once per loading-footer bind until its loading flag is reset.
 */
package tv.garvoza.base.recycler;

/**
 * The list was scrolled to its loading footer.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
