/*
 * Lists the user's video items as rounded cover images with a review-status label. BaseAdapter
 * calls onCreateItemViewHolder and onBindItemViewHolder, which delegate to createViewHolder and
 * bindViewHolder. Each holder forwards row clicks to onItemClick. The constructor's context
 * supplies the resources used to build each cover's image hierarchy.
 */
package com.yixia.fungamevideoslibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.bean.MyVideoMusicBean;

import tv.garvoza.base.recycler.BaseAdapter;

public class MyVideoMusicAdapter extends BaseAdapter{
    private Context context;

    public MyVideoMusicAdapter(Context context){
        this.context = context;
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemViewHolder only ever returns a MusicViewHolder.
        bindViewHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }


    class MusicViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView status;

        public MusicViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            status = (TextView) view.findViewById(R.id.check_status);
            // Each holder builds its hierarchy once, giving the cover a 30-pixel corner radius
            // that every image later bound to it reuses.
            GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            builder.setRoundingParams(new RoundingParams().setCornersRadius(30));
            cover.setHierarchy(builder.build());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(MusicViewHolder.this, v);
                }
            });

        }
    }

    public MusicViewHolder createViewHolder(ViewGroup parent) {
        // Because the parent is null, the layout parameters on the row's root element are not
        // applied from the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_video_music_list, null);
        MusicViewHolder viewHolder = new MusicViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(MusicViewHolder holder, int position) {
        // The cast assumes every item in the adapter is a MyVideoMusicBean.
        MyVideoMusicBean myVideoMusicBean = (MyVideoMusicBean) getItem(position);
        Uri coverUri = Uri.parse(myVideoMusicBean.getVideo_cover());
        holder.cover.setImageURI(coverUri);
        // Status -1 shows "not approved", 0 "under review" and 1 "approved". Any other value
        // leaves the label's current text unchanged.
        if(myVideoMusicBean.getStatus() == -1) {
            holder.status.setText("审核未通过");
        } else if(myVideoMusicBean.getStatus() == 0) {
            holder.status.setText("审核中");
        } else if(myVideoMusicBean.getStatus() == 1) {
            holder.status.setText("审核通过");
        }

    }

}
