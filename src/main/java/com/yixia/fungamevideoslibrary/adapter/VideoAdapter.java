/*
 * Shows a list of VideoBean items, each row with a 1-based rank, a shortened title, the singer and
 * a cover image. Row creation goes through onCreateItemViewHolder to createViewHolder, which
 * inflates item_videos and builds a VideoViewHolder. That holder looks up its views once and sends
 * row clicks to onItemClick. Binding goes through onBindItemViewHolder to bindViewHolder, which
 * reads the item with getItem(position) and fills the holder's cached views.
 */
package com.yixia.fungamevideoslibrary.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.bean.VideoBean;

import tv.garvoza.base.recycler.BaseAdapter;

/**
 * 视频列表adapter
 */
public class VideoAdapter extends BaseAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires holders created by onCreateItemViewHolder.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        // Every holder this adapter makes comes from createViewHolder, which is what lets
        // onBindItemViewHolder cast to VideoViewHolder.
        return createViewHolder(parent);
    }

    /**
     * Looks up the row's views once at creation so each bind only sets their contents.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView authorView;
        private TextView indexView;
        private SimpleDraweeView coverView;

        public VideoViewHolder(View view) {
            super(view);
            this.indexView = (TextView) view.findViewById(R.id.tv_index);
            this.nameView = (TextView) view.findViewById(R.id.tv_video_name);
            this.authorView = (TextView) view.findViewById(R.id.tv_video_author);
            this.coverView = (SimpleDraweeView)view.findViewById(R.id.iv_cover);
            // The listener is on the whole row, so a tap anywhere in it counts as a click on that
            // item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this holder and the clicked view to onItemClick.
                    onItemClick(VideoViewHolder.this, v);
                }
            });
        }
    }

    public VideoViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos, null);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        // A null item binds nothing and leaves the holder's views unchanged.
        VideoBean videoBean = (VideoBean) getItem(position);
        if(videoBean != null) {
            // Holds whichever cover string passed the emptiness checks; TextUtils.isEmpty treats
            // both null and "" as missing.
            String coverUrl;
            // Cover fallback order: cover, cover0, cover1, cover2, then the bundled default
            // drawable.
            if(!TextUtils.isEmpty(videoBean.getCover())) {
                coverUrl = videoBean.getCover();
                holder.coverView.setImageURI(coverUrl);
            } else if(!TextUtils.isEmpty(videoBean.getCover0())) {
                coverUrl = videoBean.getCover0();
                holder.coverView.setImageURI(coverUrl);
            } else if(!TextUtils.isEmpty(videoBean.getCover1())) {
                coverUrl = videoBean.getCover1();
                holder.coverView.setImageURI(coverUrl);
            } else if(!TextUtils.isEmpty(videoBean.getCover2())) {
                coverUrl = videoBean.getCover2();
                holder.coverView.setImageURI(coverUrl);
            } else {
                Uri localUri = Uri.parse("res://" + holder.coverView.getContext().getApplicationInfo().packageName + "/" + R.drawable.img_music_default);
                holder.coverView.setImageURI(localUri);
            }
            String index;
            // The index is 1-based and padded to two digits: position 0 shows "01", 9 shows "10",
            // 99 shows "100".
            int i = position + 1;
            if(i > 9) {
                index = "" + i;
            } else {
                index = "0" + i;
            }
            // The concatenation keeps name non-null, so length() cannot throw.
            String name = "" + videoBean.getTitle();
            //如果名字超过14个字符，截取前面的14个字符
            if(name.length() > 14) {
                // For example, a 20-char title shows its first 14 chars plus "...", 17 in all; a
                // title of exactly 14 stays unchanged.
                name = name.substring(0, 14) + "...";
            }
            holder.nameView.setText(name);
            holder.indexView.setText(index);
            // The singer text is set as given, without the length limit applied to the title.
            holder.authorView.setText(videoBean.getSinger());
        }
    }
}
