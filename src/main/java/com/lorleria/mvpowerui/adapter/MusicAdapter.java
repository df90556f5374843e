/*
 * Lists music items in a RecyclerView, with the adapter itself acting as the touch and click
 * listener for every row. Each bound row stores its adapter position as an Integer tag, which
 * onTouch and onClick read back to tell the outer listeners which row was hit. Local or custom
 * items show their custom name and cover, and the others show their regular name and cover.
 */
package com.lorleria.mvpowerui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.image.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    /**
     * Replaced wholesale by setItems; getItemCount reads its size with no null check, so it must
     * not be null.
     */
    private List<MusicItem> items;

    private MusicTouchListener touchListener;
    private MusicClickListener clickListener;

    public MusicAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setItems(List<MusicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setTouchListener(MusicTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindMusicViewHolder((MusicViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView nameView;
        public ImageView recommendIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_preview_music_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_preview_music_item_name);
            recommendIcon = (ImageView) itemView.findViewById(R.id.iv_preview_music_item_rec_icon);
        }
    }

    /**
     * Returning false leaves the event to the row's own handling, which is what still lets onClick
     * fire after a touch has been reported.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onItemTouch((Integer) v.getTag(), event);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface MusicTouchListener {
        public void onItemTouch(int pos, MotionEvent event);
    }

    public interface MusicClickListener {
        public void onItemClick(View v, int pos);
    }

    public MusicViewHolder createMusicViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_music_recyclerview_layout, parent, false);
        // One adapter instance serves every row, so the handlers tell rows apart only through the
        // position tag.
        view.setOnTouchListener(this);
        view.setOnClickListener(this);

        return new MusicViewHolder(view);

    }

    public void bindMusicViewHolder(MusicViewHolder holder, int position){
        MusicItem item = items.get(position);

        if (item.isLocal() || item.isCustom()) {
            holder.nameView.setText(item.getCustomName());
            String imgUrl = item.getCustomCoverUrl();
            FrescoImageLoader.getInstance().loadUrlWithPlaceholder(
                    holder.icon, imgUrl, R.drawable.preview_default_cd_icon);
        } else {
            holder.nameView.setText(item.getName());
            FrescoImageLoader.getInstance().loadUrlWithPlaceholder(
                    holder.icon, item.getCoverUrl(), R.drawable.preview_default_cd_icon);
        }

        // The recommend icon is always hidden here.
        holder.recommendIcon.setVisibility(View.GONE);

        // Both images are drawn at half opacity: 128 out of 255.
        holder.icon.setImageAlpha(128);
        holder.recommendIcon.setImageAlpha(128);

        // Set on every bind so that a recycled view reports its new position rather than the one
        // it had before.
        holder.itemView.setTag(Integer.valueOf(position));

    }
}
