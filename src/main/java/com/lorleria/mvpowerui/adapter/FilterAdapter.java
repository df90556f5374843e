/*
 * Shows filters in a grid and keeps one selected, applying the chosen filter to a preview session,
 * an edit session or both, whichever has been supplied. selectedPosition records the selection.
 * selectedHolder points at the row drawing the selected state, so a new selection can clear that
 * row without a full refresh. A row click updates both, applies the filter, reports it to the
 * FilterListener and starts a download if one is still needed. Download callbacks compare the
 * holder's tag with their filter so they do not draw on a row recycled for another filter.
 * selectPosition and selectByFilterId let callers change the selection from code.
 */
package com.lorleria.mvpowerui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.image.FrescoImageLoader;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜页适配器
 */
public class FilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private PreviewSession previewSession;
    private EditSession editSession;
    private List<FilterInfoBase> filters;
    /**
     * Receives filter selections and taps on the strength-adjust button.
     */
    private FilterListener effectAdapter;
    /**
     * Index into filters of the selected entry; starts at the first entry.
     */
    private int selectedPosition = 0;
    /**
     * Used with recyclerView by selectPosition to turn an adapter position into an on-screen child
     * index.
     */
    private GridLayoutManager layoutManager;
    /**
     * The row last drawn as selected; it is used only to hide its progress ring and adjust button
     * when the selection moves elsewhere.
     */
    private FilterViewHolder selectedHolder;
    private RecyclerView recyclerView;
    private LoadingFinishListener loadingListener;

    /* 默认滤镜适配器 */
    public FilterAdapter(Context context,GridLayoutManager layoutManager, RecyclerView recyclerView) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        filters = new ArrayList<FilterInfoBase>();
    }

    /* 带预览会话的滤镜适配器 */
    public FilterAdapter(Context context,GridLayoutManager layoutManager,RecyclerView recyclerView,PreviewSession previewSession) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.previewSession = previewSession;
        filters = new ArrayList<FilterInfoBase>();
    }

    public void setPreviewSession(PreviewSession previewSession) {
        this.previewSession = previewSession;
    }

    public void setEditSession(EditSession editSession) {
        this.editSession = editSession;
    }

    /**
     * Only moves selectedPosition and scrolls to it; it neither applies the filter nor rebinds
     * rows. When no id matches, the previous position is kept and is the one scrolled to.
     */
    public void selectByFilterId(long id){
        if(filters==null||filters.size()<1){
            return;
        }
        for (int i=0;i<filters.size();i++){
            if(filters.get(i).getId() == id){
                selectedPosition = i;
                break;
            }
        }
        recyclerView.scrollToPosition(selectedPosition);
    }

    public int  getSelectedPosition(){
        return selectedPosition;
    }
    public void setEffectAdapter(FilterListener listener) {
        this.effectAdapter = listener;
    }

    /**
     * The list is kept as given; getItemCount reads its size with no null check, so null must not
     * be passed.
     */
    public void setFilters(List<FilterInfoBase> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /* 标记加载完成 */
    public interface LoadingFinishListener {
        public void onLoadingFinish();
    }

    public void setLoadingListener(LoadingFinishListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Selects pos from code. When the row is on screen, its child is found by its offset from the
     * first visible position and clicked, so the same path as a user tap runs. For example, with
     * first visible 6 and pos 9, child 3 is used. Otherwise the filter is applied directly, and no
     * click callback or download follows.
     */
    public void selectPosition(int pos) {
        selectedPosition = pos;
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
        if(pos>=firstVisibleItemPos && pos<=lastVisibleItemPos){
            View itemView = recyclerView.getChildAt(pos - firstVisibleItemPos);
            if (itemView.getParent() == null
                    || recyclerView == null
                    || recyclerView.getChildViewHolder(itemView) == null) {
                return;
            }
            FilterViewHolder filterViewHolder = (FilterViewHolder) recyclerView.getChildViewHolder(itemView);
            // The holder's own position may differ from the one wanted when children and adapter
            // positions do not line up.
            int viewHolderPos = filterViewHolder.getPosition();
            if (selectedPosition != viewHolderPos) {
                // Attempt to correct adapter position
                int deltaPos = selectedPosition - viewHolderPos;
                // For example, if pos is 9 and the child found reports 8, deltaPos is 1, so the
                // next child along is taken instead.
                itemView = recyclerView.getChildAt(pos - firstVisibleItemPos + deltaPos);
                if (itemView.getParent() == null
                        || recyclerView == null
                        || recyclerView.getChildViewHolder(itemView) == null) {
                    return;
                }
                filterViewHolder = (FilterViewHolder) recyclerView.getChildViewHolder(itemView);
            }
            // Runs the click listener installed in bindFilterViewHolder, including its download
            // check.
            filterViewHolder.itemView.callOnClick();
        } else {
            // Off-screen path: mirrors the click handling for each session but only reports
            // loading finished, without calling the FilterListener.
            FilterInfoBase item = filters.get(selectedPosition);
            if (previewSession != null){
                previewSession.setPendingFilter(null);
                previewSession.applyFilter(item);
            }
            if (editSession != null){
                // Wrapping as FilterThemeInfo requires the entry to be a DownloadableFilterInfo;
                // any other FilterInfoBase throws ClassCastException here.
                FilterThemeInfo filterInfo = new FilterThemeInfo((DownloadableFilterInfo) item);
                editSession.applyFilter(filterInfo);
            }
            if(loadingListener != null){
                loadingListener.onLoadingFinish();
            }

        }
    }
    /**
     * Looks up the row's child views once so that binding does no view searches; viewType is not
     * used.
     */
    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.item_preview_filter, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);

        viewHolder.cover = (SimpleDraweeView) itemView.findViewById(R.id.theme_item_image);
        viewHolder.noFilterLayout = (RelativeLayout) itemView.findViewById(R.id.no_filter_layout);
        viewHolder.title = (TextView) itemView.findViewById(R.id.tv_title);
        viewHolder.adjustLayout = (RelativeLayout) itemView.findViewById(R.id.adjust_layout);
        viewHolder.progressBar = (RoundProgressBar) itemView.findViewById(R.id.progressBar);

        return viewHolder;

    }

    /**
     * Binds one row and installs its click handlers, capturing pos and filter for them.
     */
    public void bindFilterViewHolder(final FilterViewHolder holder, final int pos){
        final FilterInfoBase filter = (FilterInfoBase) filters.get(pos);
        // Resets the optional views to hidden first, since a recycled holder may still show the
        // previous row's selection or download state.
        holder.noFilterLayout.setVisibility(View.GONE);
        holder.adjustLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        if (filter != null) {
            holder.title.setText(filter.getName());
            if (filter.isDefault()) {
                // INVISIBLE rather than GONE keeps the cover's space, so a default filter's row
                // stays the same size as the others.
                holder.cover.setVisibility(View.INVISIBLE);
                holder.noFilterLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadUrlWithPlaceholder(
                        holder.cover, filter.getIconUrl(), R.drawable.default_cd_icon);
            }

            // The selected row is marked with a full progress ring and remembered as
            // selectedHolder for the next selection change.
            if (selectedPosition == pos) {
                holder.progressBar.setProgress(100);
                holder.progressBar.setVisibility(View.VISIBLE);
                selectedHolder = holder;

                // The first row gets no adjust button unless an edit session is present; every
                // other selected row gets one.
                if (pos == 0 && editSession == null){
                    holder.adjustLayout.setVisibility(View.GONE);
                } else {
                    holder.adjustLayout.setVisibility(View.VISIBLE);
                }
            }
            // Reports the strength stored on the filter captured at bind time.
            holder.adjustLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (effectAdapter != null) {
                        effectAdapter.onAdjustClick(filter.getPercent());
                    }
                }
            });
            // The tag records which filter this holder currently shows; downloadFilterIfNeeded and
            // its callbacks compare against it.
            holder.itemView.setTag(filter);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the previously selected row is cleared, with no full refresh.
                    if (selectedHolder != null) {
                        selectedHolder.progressBar.setVisibility(View.GONE);
                        selectedHolder.adjustLayout.setVisibility(View.GONE);
                    }

                    selectedPosition = pos;
                    selectedHolder = holder;

                    // On the preview path the listener and loading callback run only if the filter
                    // is already downloaded; otherwise the download's success callback does this.
                    if (previewSession != null) {
                        previewSession.setPendingFilter(null);
                        previewSession.applyFilter(filter);

                        if (pos != 0){
                            holder.adjustLayout.setVisibility(View.VISIBLE);
                        }

                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(100);

                        if (filter.isDownloaded()) {
                            if (effectAdapter != null){
                                effectAdapter.onItemClick(filter,pos);
                            }
                            if(loadingListener != null){
                                loadingListener.onLoadingFinish();
                            }
                        }
                    }
                    // The edit path reports the click whether or not the filter has been
                    // downloaded yet.
                    if (editSession != null) {
                       FilterThemeInfo filterInfo = new FilterThemeInfo((DownloadableFilterInfo) filter);

                        editSession.applyFilter(filterInfo);

                        holder.adjustLayout.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(100);
                        if (effectAdapter != null){
                            effectAdapter.onItemClick(filter,pos);
                        }

                    }
                    // Starts the download if the clicked filter still needs one; its callbacks
                    // then complete the selection.
                    downloadFilterIfNeeded(holder, pos);
                }
            });

            // Binding also starts downloads, so each visible filter that still needs one begins
            // downloading when its row is bound, not only when tapped.
            downloadFilterIfNeeded(holder, pos);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindFilterViewHolder((FilterViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Reads the filter from the holder's tag, so it must run after binding has set the tag. For
     * each session present, it asks whether the filter needs downloading and, if so, shows the
     * progress ring and starts the download; filters already available cause nothing.
     */
    private void downloadFilterIfNeeded(final FilterViewHolder viewHolder, final int pos) {
        final FilterInfoBase filter = (FilterInfoBase) viewHolder.itemView.getTag();
        if (filter != null) {

            if (previewSession != null) {
                if (previewSession.needsDownload(filter.getId())) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);

                    previewSession.downloadFilter(filter.getId(), new MVUDownloadListener() {
                        @Override
                        public void onDownloadProgress(int v) {
                            // Progress is dropped once the holder has been rebound to another
                            // filter; the adjust button is hidden while the download runs.
                            if (viewHolder.itemView.getTag() != filter) {
                                return;
                            }
                            viewHolder.adjustLayout.setVisibility(View.GONE);
                            viewHolder.progressBar.setProgress(v);
                        }

                        @Override
                        public void onDownloadResult(Result result, Object extra) {
                            if (result == Result.Success) {
                                boolean holderShowsFilter = viewHolder.itemView.getTag() == filter;
                                // If the selection has moved to another row during the download,
                                // the ring is only hidden (when the holder still shows this
                                // filter) and nothing is reported.
                                if (selectedPosition != pos) {
                                    if (holderShowsFilter) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                // Moves the selected marks from the old selected row to this
                                // holder only when it still displays this filter.
                                if (holderShowsFilter) {
                                    if (selectedHolder != null) {
                                        selectedHolder.progressBar.setVisibility(View.GONE);
                                        selectedHolder.adjustLayout.setVisibility(View.GONE);
                                    }

                                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                                    viewHolder.progressBar.setProgress(100);
                                    viewHolder.adjustLayout.setVisibility(View.VISIBLE);
                                    selectedHolder = viewHolder;
                                }

                                // A successful preview download is applied only while its row is
                                // still the selection; the holder is updated only if it still
                                // shows this filter.
                                selectedPosition = pos;

                                // Reported only for a download whose row is still the selection.
                                if (effectAdapter != null){
                                    effectAdapter.onItemClick(filter,pos);
                                }
                                if(loadingListener != null){
                                    loadingListener.onLoadingFinish();
                                }
                            } else if (result == Result.Failed) {
                                // new Handler() attaches to the Looper of the thread running this
                                // callback, so that thread must have one; the toast is posted
                                // through it.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "滤镜应用失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
            if (editSession != null ) {
               // The id is taken from the FilterThemeInfo wrapper, and the same
               // DownloadableFilterInfo cast as the click path applies.
               FilterThemeInfo filterInfo = new FilterThemeInfo((DownloadableFilterInfo) filter);
                if (editSession.needsDownload(filterInfo.getId())) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    editSession.downloadFilter(filterInfo.getId(), true, new MVUDownloadListener() {
                        @Override
                        public void onDownloadProgress(int v) {
                            if (viewHolder.itemView.getTag() != filter) {
                                return;
                            }
                            viewHolder.adjustLayout.setVisibility(View.GONE);
                            viewHolder.progressBar.setProgress(v);
                        }

                        @Override
                        public void onDownloadResult(Result result, Object extra) {
                            // Unlike the preview path, an edit download success does not move
                            // selectedPosition or selectedHolder. The holder is drawn on only if
                            // it still shows this filter.
                            if (result == Result.Success) {
                                if (viewHolder.itemView.getTag() == filter) {
                                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                                    viewHolder.progressBar.setProgress(100);
                                    viewHolder.adjustLayout.setVisibility(View.VISIBLE);
                                }

                                // Reported whichever row is selected when the download finishes.
                                if (effectAdapter != null){
                                    effectAdapter.onItemClick(filter,pos);
                                }
                                if(loadingListener != null){
                                    loadingListener.onLoadingFinish();
                                }
                            } else if (result == Result.Failed) {
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "滤镜应用失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fields are filled by createFilterViewHolder rather than by this constructor.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        RelativeLayout noFilterLayout;
        TextView title;
        RelativeLayout adjustLayout;
        RoundProgressBar progressBar;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /* 点击回调接口 */
    public interface FilterListener {
        /* 滤镜点击后做一些操作 */
        void onItemClick(FilterInfoBase filterInfo,int pos);

        /* 点击应用强度 */
        void onAdjustClick(int percent);
    }
}
