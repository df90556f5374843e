/*
 * Lists ranked members under an optional header view. A header, when set, takes position 0 and
 * shifts every row down by one; getItemCount, getItemViewType and onBindViewHolder all go through
 * headerCount, so the offset stays in step. Each row is text: the nickname cut to ten characters,
 * then the amount after a yuan sign.
 */
package com.yixia.liveshow.controllers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.liveshow.model.RankAnswerListInfoBean;
import com.yixia.liveshow.utils.TextEllipsizeUtils;

import java.util.List;

/**
 * The answer show's ranking list: an optional header view (the top three) over one row per
 * member, its nickname and the money won.
 */
public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * The caller's list is kept, not copied, so addData appends to that same list.
     */
    private final List<RankAnswerListInfoBean.RankBean> data;
    private final Context context;
    private View headerView;

    public RankListAdapter(List<RankAnswerListInfoBean.RankBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void addHeaderView(View header) {
        // Replaces any earlier header; at most one header exists.
        headerView = header;
        notifyDataSetChanged();
    }

    public void addData(List<RankAnswerListInfoBean.RankBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and every later position is a row; without one,
        // every position is a row.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        TextView row = new TextView(context);
        row.setPadding(32, 24, 32, 24);
        row.setTextColor(0xFF212121);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // With a header, position 3 binds data item 2. The header holder is never bound,
            // because it arrives with its content already built.
            RankAnswerListInfoBean.RankBean bean = data.get(position - headerCount());
            ((TextView) holder.itemView).setText(TextEllipsizeUtils.ellipsize(bean.getNickname(), 10) + "  \u00a5" + bean.getScore());
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size();
    }
}
