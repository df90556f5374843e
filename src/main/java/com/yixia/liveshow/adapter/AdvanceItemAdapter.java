/*
 * Shows a list of announced shows as white text rows. setData replaces the whole list and redraws,
 * and each row fills the next-show string with that show's start-time text.
 */
package com.yixia.liveshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.liveshow.mainlib.R;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of coming answer shows (up to three): each row tells when a show starts.
 */
public class AdvanceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<HomeLivingAdvanceInfoBean.AdvanceBean> shows = new ArrayList<>();

    public AdvanceItemAdapter(Context context) {
        this.context = context;
    }

    /** The shows of one page (page) of the room scid; a row shows only its start time. */
    public void setData(List<HomeLivingAdvanceInfoBean.AdvanceBean> list, Long scid, int page) {
        // Copies the given items in, so later changes to the caller's list are not seen; a null
        // list makes addAll throw.
        shows.clear();
        shows.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a plain TextView built in code; there is a single view type.
        TextView row = new TextView(context);
        row.setPadding(24, 16, 24, 16);
        row.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(context.getString(R.string.liveshow_next_show, shows.get(position).getNexts_time_num()));
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }
}
