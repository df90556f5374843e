/*
 * Keeps the data rows in list, behind an optional single header at adapter position 0 and, while
 * load more is enabled, one footer row at the end. getItemViewType picks the row kind from the
 * adapter position, onCreateViewHolder builds a holder for that kind, and onBindViewHolder hands
 * data rows to the subclass with the header offset removed. Binding the loading footer calls
 * onLoadMore once. The loading flag then blocks repeat calls until addAll, clear or setHasMore
 * resets it. None of the list methods notify the RecyclerView, so callers call a notify method
 * themselves after changing data.
 */
package tv.garvoza.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.live.R;

/**
 * List adapter with an optional header view and a footer that shows "loading" while more data can
 * come (and asks the OnLoadMoreListener for it) or "no more" after that. Subclasses make and bind
 * the data rows; positions given to them and to the item click listener are data indexes.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals of these constants are the view type numbers 0 to 3 that getItemViewType
     * returns and onCreateViewHolder matches.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER, ITEM_TYPE_ITEM, ITEM_TYPE_FOOT, ITEM_TYPE_NO_MORE
    }

    protected List<Object> list = new ArrayList<>();
    protected int requestCode;
    private View headerView;
    private int headerType = ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    private boolean loading;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header branch is taken only when a header is set, so without one the default header
        // type 0 never reaches this branch. The header and both footers share FooterViewHolder.
        if (headerView != null && viewType == headerType) {
            return new FooterViewHolder(headerView);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            // Inflated with no parent. The loading and no-more rows are fixed layouts, so they
            // need no binding.
            return new FooterViewHolder(View.inflate(parent.getContext(), R.layout.view_item_loading, null));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            return new FooterViewHolder(View.inflate(parent.getContext(), R.layout.view_item_nomore, null));
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == ITEM_TYPE.ITEM_TYPE_ITEM.ordinal()) {
            // Example: with a header, adapter position 3 reaches the subclass as data index 2.
            onBindItemViewHolder(holder, position - getHeaderCount());
        } else if (type == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal() && onLoadMoreListener != null && !loading) {
            // Set before the call, so a rebind that happens during onLoadMore does not call the
            // listener a second time.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return headerType;
        }
        // Example: a header and 5 items give position 0 the header, positions 1 to 5 the items,
        // and position 6 the footer.
        if (position - getHeaderCount() < list.size()) {
            return ITEM_TYPE.ITEM_TYPE_ITEM.ordinal();
        }
        // Reached only for the single extra row counted in getItemCount when load more is enabled.
        return hasMore ? ITEM_TYPE.ITEM_TYPE_FOOT.ordinal() : ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal();
    }

    @Override
    public int getItemCount() {
        // Example: a header, 5 items and load more on give 7 rows. With load more off there is no
        // footer row, so onLoadMore is never reached.
        return getHeaderCount() + list.size() + (loadMoreEnabled ? 1 : 0);
    }

    private int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    /**
     * Takes a data index, not an adapter position.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the live list, so changes made through it show in the adapter.
     */
    public List<Object> getList() {
        return list;
    }

    public void add(int index, Object item) {
        list.add(index, item);
    }

    public void addAll(List<?> items) {
        // Resets loading so that the next footer bind can ask for more. A null page only resets
        // the flag.
        loading = false;
        if (items != null) {
            list.addAll(items);
        }
    }

    public void clear() {
        loading = false;
        list.clear();
    }

    public void addHeaderView(View view) {
        headerView = view;
    }

    /** The view type number the header row reports. */
    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Resets loading too, so showing the loading footer again after hasMore turns true can
        // trigger another request.
        loading = false;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The RecyclerView is kept so that onItemClick can turn a holder into its adapter position.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Rows call this when clicked; the listener gets the row's data index.
     */
    protected void onItemClick(RecyclerView.ViewHolder holder, View view) {
        if (onItemClickListener != null && recyclerView != null) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view it cannot
            // place. Subtracting the header count also makes a header click -1, so both are
            // dropped by the check below.
            int position = recyclerView.getChildAdapterPosition(holder.itemView) - getHeaderCount();
            if (position >= 0) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }

    /**
     * Holder of the header and footer rows.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
