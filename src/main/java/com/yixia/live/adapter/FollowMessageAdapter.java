/*
 * Binds received follow requests (FollowMessageBean) into rows with nickname, apply message,
 * avatar and a status area chosen by relation_status. Only rows with status 1 show an accept
 * button. Tapping it calls acceptFollow, which fades the button out, sets the bean's status to 2,
 * and sends an AgreeReplyRequest. On success the row is rebound; on failure a toast is shown.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.utils.ViewAnimUtil;
import com.yixia.privatechat.network.AgreeReplyRequest;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.live.R;

/**
 * Description:收到的关注消息
 */

public class FollowMessageAdapter extends BaseAdapter {

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFollowMessage((FollowMessageViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    public FollowMessageViewHolder createViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_follower_message,
                null);
        // The serial-number view is hidden once, at creation, and binding never shows it again.
        itemView.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        return new FollowMessageViewHolder(itemView);
    }

    public void bindFollowMessage(FollowMessageViewHolder holder, final int position) {
        final FollowMessageBean follow = (FollowMessageBean) getItem(position);
        if (follow != null) {
            holder.nameView.setText(follow.getNickname());
            holder.signatureView.setText(follow.getApply_msg());
            // A null or empty avatar falls back to a bundled default image chosen by sex, with 2
            // picking the female one.
            if (follow.getAvatar() == null || TextUtils.isEmpty(follow.getAvatar())) {
                if (follow.getSex() == 2) {//女
                    holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
                } else {
                    holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
                }
            } else {
                holder.avatar.setImageURI(Uri.parse(follow.getAvatar()));
            }
            holder.vipView.setVisibility(View.GONE);
            // A relation_status other than 1, 2 or 3 changes neither describeView nor
            // followButton, so a recycled holder keeps its previous state.
            if(follow.getRelation_status() == 3){//等待验证
                holder.describeView.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
                holder.describeView.setText(R.string.AddFriendA_wait_valite);
            }else if(follow.getRelation_status() == 1){//对方已关注了你
                holder.describeView.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.VISIBLE);
            }else if(follow.getRelation_status() == 2){//已接收
                holder.describeView.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
                holder.describeView.setText(R.string.AddFriendA_already_follow);
            }
            // The listener is attached for every status, but the button is only visible for status
            // 1, so in practice only those rows can accept.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptFollow(position,v,follow.getMemberid());
                }
            });
        }


    }

    /**
     * user_id is the requester's member id. The request runs only when an item exists at this
     * position.
     */
    private void acceptFollow(final int position, final View v, long user_id){
        if(getItem(position) != null){
            ViewAnimUtil.fadeOutAndHide(v);
            ((FollowMessageBean)getItem(position)).setRelation_status(2);
            new AgreeReplyRequest(){
                @Override
                public void onFinish(boolean result, String erroString, ResponseDataBean<String> responseData) {
                    super.onFinish(result, erroString, responseData);
                    if(result){
                        if(FollowMessageAdapter.this.getItem(position) != null){
                            // The position is checked again because the list may have changed
                            // while the request was running.
                            FollowMessageAdapter.this.notifyItemChanged(position);
                        }
                    }else {
                        // On failure, the status stays 2 locally. The toast uses the tapped view's
                        // context because this adapter holds none.
                        ToastUtil.show(v.getContext(),erroString);
                    }
                }
            }.start(user_id,0);
        }
    }

    class FollowMessageViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView signatureView;
        SimpleDraweeView avatar;
        /**
         * The button is looked up as a TextView here, unlike the ImageButton used in the other
         * adapters.
         */
        TextView followButton;
        ImageView vipView;
        TextView describeView;

        public FollowMessageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            followButton = (TextView) itemView.findViewById(R.id.follow_btn);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            describeView = (TextView) itemView.findViewById(R.id.tv_describe);

            // Starts INVISIBLE until binding sets it for status 3 or 2.
            describeView.setVisibility(View.INVISIBLE);

            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy =
                    new HierarchyFactory().createAvatarHierarchy(itemView.getResources());
            avatar.setHierarchy(hierarchy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FollowMessageViewHolder.this,v);
                }
            });


        }
    }

}
