/*
 * Binds followed users to rows showing nickname, description, avatar and an optional online-status
 * label. Each list entry is a SpellItem wrapping a FollowBean. The status comes from a map handed
 * in through setStatusMap and keyed by member id as a string. The follow button and badge are
 * hidden once, when the holder is created, so binding only fills text, avatar, divider and status.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.live.bean.FollowBean;
import com.yixia.privatechat.bean.OnLineStatusBean;

import java.util.HashMap;

import lib.sticky.model.SpellItem;
import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.live.R;

/**
 * Description:关注列表
 */

public class FollowAdapter extends BaseAdapter {

    /**
     * Keyed by String.valueOf of the member id. A StatusBean state of 1 shows the online label, 2
     * shows the gaming label, and any other state hides the label.
     */
    private HashMap<String, OnLineStatusBean.StatusBean> statusMap;

    public void setStatusMap(HashMap<String, OnLineStatusBean.StatusBean> statusMap) {
        this.statusMap = statusMap;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFollower((FollowViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    public FollowViewHolder createViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_follower,
                null);
        // The serial-number view is hidden for every row when it is created, because binding never
        // touches it.
        itemView.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        return new FollowViewHolder(itemView);
    }

    public void bindFollower(FollowViewHolder holder, int position) {

        // Assumes every list entry is a SpellItem whose item field holds a FollowBean.
        FollowBean follow = (FollowBean)((SpellItem)getItem(position)).item;
        if (follow != null) {
            holder.nameView.setText(follow.getNickname());
            holder.signatureView.setText(follow.getDesc());
            // A null or empty avatar falls back to a bundled default image chosen by sex, with 2
            // selecting the female one.
            if (follow.getAvatar() == null || TextUtils.isEmpty(follow.getAvatar())) {
                if (follow.getSex() == 2) {//女
                    holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
                } else {
                    holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
                }
            } else {
                holder.avatar.setImageURI(Uri.parse(follow.getAvatar()));
            }
            // Only the first row hides its divider. For example, position 0 is GONE and positions
            // 1 and up are VISIBLE.
            if(position == 0){
                holder.dividerView.setVisibility(View.GONE);
            }else{
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // When the map is null or has no entry for this member, statusView keeps whatever
            // visibility and text the recycled holder last had.
            if(statusMap != null) {
                OnLineStatusBean.StatusBean status = statusMap.get(String.valueOf(follow.getMemberid()));

                if(status!=null){
                    int state = status.getState();
                    // For example, a state of 2 makes the label visible with the FindTabF_gaming
                    // string.
                    if(1 == state) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText(R.string.FindTabF_online);
                    }else if(2 == state){
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText(R.string.FindTabF_gaming);
                    }else{
                        holder.statusView.setVisibility(View.GONE);
                    }

                }

            }

        }

    }

    class FollowViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView signatureView;
        SimpleDraweeView avatar;
        ImageButton followButton;
        ImageView vipView;
        View dividerView;
        private TextView statusView;

        public FollowViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            // The badge field is bound to tag1 from another module's R class. It is set to
            // INVISIBLE, not GONE, so it still takes up its layout space.
            vipView = (ImageView) itemView.findViewById(com.yixia.mars.R.id.tag1);
            dividerView = itemView.findViewById(R.id.view_divider);

            statusView = (TextView)itemView.findViewById(R.id.tv_status);
            vipView.setVisibility(View.INVISIBLE);
            // The button is hidden but still wired below, so if it were shown, a tap on it would
            // behave like a tap on the row.
            followButton.setVisibility(View.GONE);

            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy =
                    new HierarchyFactory().createAvatarHierarchy(itemView.getResources());
            avatar.setHierarchy(hierarchy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowViewHolder.this, v);
                }
            });
            // Uses the same onItemClick path as the row, so callers cannot tell a button tap from
            // a row tap except by the view passed in.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowViewHolder.this,v);
                }
            });
        }
    }

}
