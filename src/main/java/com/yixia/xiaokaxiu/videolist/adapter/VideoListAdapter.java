/*
 * Shows a video feed with three row kinds, picked by each VideoModel's getItemType(): common video
 * (1001), ad (1002) and event (1003). onCreateDefViewHolder builds a custom item view for the
 * type, and bindItem casts the holder's convert view back to that class and fills it with the
 * model plus the adapter's settings. listType is read only when common views are created. from,
 * videoType, reportType and column are read on every bind, so setters affect rows bound
 * afterwards. A FooterLoadMoreView serves as the load-more footer.
 */
package com.yixia.xiaokaxiu.videolist.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.FooterLoadMoreView;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListAdItemView;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListCommonItemView;
import com.yixia.xiaokaxiu.view.videoListItem.VideoListEventItemView;

import java.util.List;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<VideoModel, BaseViewHolder> {

    private String from;
    private int videoType;
    private long memberId;
    /**
     * Starts as an empty string rather than null and is passed to all three row kinds.
     */
    private String reportType="";
    /**
     * Read only when a common item view is constructed, so changing it does not alter rows that
     * already exist.
     */
    private VideoListCommonItemView.VideoListType listType = VideoListCommonItemView.VideoListType.COMMON;
    /**
     * Set only through the constructor and passed to each common row.
     */
    private int column;

    // Item types: 1001 common video, 1002 ad, 1003 event.
    public VideoListAdapter(Context context, List<VideoModel> data, int column) {
        // BaseMultiItemQuickAdapter reads each item's type from VideoModel, which it needs for the
        // type switch below.
        super(data);
        mContext = context;
        addItemType(1001, R.layout.item_video_list_common);
        addItemType(1002, R.layout.item_video_list_ad);
        addItemType(1003, R.layout.item_video_list_event);
        setLoadMoreView(new FooterLoadMoreView());
        this.column = column;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel item) {
        bindItem(helper, item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each type gets a view built in code; the holder wraps it directly, so getConvertView
        // later returns that same view.
        switch (viewType) {
            case 1001:
                VideoListCommonItemView commonItemView = new VideoListCommonItemView(mContext, listType);
                return new BaseViewHolder(commonItemView);
            case 1002:
                VideoListAdItemView adItemView = new VideoListAdItemView(mContext);
                return new BaseViewHolder(adItemView);
            case 1003:
                VideoListEventItemView eventItemView = new VideoListEventItemView(mContext);
                return new BaseViewHolder(eventItemView);
        }
        // An unregistered type falls back to a common item view.
        return new BaseViewHolder(new VideoListCommonItemView(mContext,listType));
    }

    protected void bindItem(BaseViewHolder helper, VideoModel item) {
        if (helper != null) {
            // Assumes item is non-null; the cast in each branch matches because the holder was
            // created for the same type.
            switch (item.getItemType()) {
                case 1001:
                    VideoListCommonItemView commonItemView = (VideoListCommonItemView) helper.getConvertView();
                    if (commonItemView != null) {
                        commonItemView.setVideoType(videoType);
                        // The position comes from the holder at bind time, so it reflects the
                        // row's current place in the list.
                        commonItemView.setPosition(helper.getLayoutPosition());
                        commonItemView.setColumn(column);
                        commonItemView.setFrom(from);
                        commonItemView.setReportType(reportType);
                        commonItemView.setModel(item);
                        // The common row receives the adapter's whole data list, not just its own
                        // item.
                        commonItemView.setVideoList(getData());
                        // memberId keeps its default of 0 unless set elsewhere, since no setter
                        // appears here.
                        commonItemView.setMemberId(memberId);
                    }
                    break;
                case 1002:
                    VideoListAdItemView adItemView = (VideoListAdItemView) helper.getConvertView();
                    if (adItemView != null) {
                        adItemView.setReportType(reportType);
                        adItemView.setModel(item);
                    }
                    break;
                case 1003:
                    VideoListEventItemView eventItemView = (VideoListEventItemView) helper.getConvertView();
                    if (eventItemView != null) {
                        eventItemView.setReportType(reportType);
                        eventItemView.setModel(item);
                    }
                    break;
            }
        }
    }

    /**
     * Applies to all row kinds on their next bind.
     */
    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Affects only common views created after the call.
     */
    public void setListType(VideoListCommonItemView.VideoListType listType) {
        this.listType = listType;
    }

    /**
     * Used only by common rows, at bind time.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Used only by common rows, at bind time.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
