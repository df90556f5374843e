/*
 * Binds phone contacts (PhoneInfoBean) into rows whose look depends on getIsSort. Value 1 gets an
 * invite button, value 0 gets an avatar and follow button, and any other value gets a tag icon.
 * Invite taps go to the InviteListener set through setInviteListener. Follow taps go through
 * followUser, which marks the item as followed at once, sends a FollowFriendsRequest, and then
 * replaces the focus value with the one from the response map. A divider is shown where isSort
 * changes between one row and the next.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.PhoneInfoBean;
import com.yixia.live.friend.api.FollowFriendsRequest;
import com.yixia.live.utils.ViewAnimUtil;

import java.util.Map;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.live.R;
import com.yixia.privatechat.util.CelebrityUtil;

/**
 * Relies on BaseAdapter for item storage (getItem) and click dispatch (onItemClick). The context
 * given to the constructor is used to load drawables and show error toasts.
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * Only read when a row with isSort 1 is tapped, so it has to be set through setInviteListener
     * before the user can tap invite.
     */
    private InviteListener inviteListener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateItemViewHolder only ever returns ContactViewHolder
        // instances.
        bindContact((ContactViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }


    public interface InviteListener {


        void onInviteClick(PhoneInfoBean phoneInfoBean);

    }

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public ContactViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with a null root means the layout params of the row's XML root are not
        // generated against the RecyclerView parent.
        View itemView = View.inflate(parent.getContext(), R.layout.contacts_item,
                null);
        return new ContactViewHolder(itemView);
    }

    /**
     * Every branch sets the visibility of the badge, signature, button and tag again, because
     * holders are recycled between rows of different kinds.
     */
    public void bindContact(ContactViewHolder holder, final int position){
        final PhoneInfoBean contact = (PhoneInfoBean) getItem(position);
        if (contact != null) {
            if(contact.getIsSort() == 1){
                holder.vipView.setVisibility(View.GONE);
                holder.signatureView.setVisibility(View.GONE);
                holder.nameView.setText(contact.getName());
                holder.followButton.setVisibility(View.VISIBLE);
                holder.avatar.setImageURI("");
                holder.followButton.setImageDrawable(context.getResources().getDrawable(R.drawable.invite));
                holder.tagView.setVisibility(View.GONE);
                // The listener captures this row's bean and only calls the invite listener when
                // the contact has a non-null phone.
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(contact !=null) {
                            if(contact.getPhone() != null) {
                                inviteListener.onInviteClick(contact);
                            }
                        }
                    }
                });
            }else if (contact.getIsSort() == 0){//已注册用户
                holder.vipView.setVisibility(View.VISIBLE);
                CelebrityUtil.setCelebrityHeadVipWhite(holder.vipView, contact.getYtypevt());
                holder.nameView.setText(contact.getName());
                holder.signatureView.setVisibility(View.VISIBLE);
                holder.signatureView.setText(contact.getNickName());
                holder.avatar.setImageURI(Uri.parse(contact.getAvatar()));
                holder.followButton.setVisibility(View.VISIBLE);
                holder.followButton.setImageDrawable(context.getResources().getDrawable(R.drawable.follow_btn));
                // The explicit branch below runs after setButtonVisibility, so it decides the
                // final state: isFocus 1 hides the button and any other value shows it.
                ViewAnimUtil.setButtonVisibility(holder.followButton, contact.getIsFocus());
                holder.tagView.setVisibility(View.GONE);
                if(contact.getIsFocus() == 1){
                    holder.followButton.setVisibility(View.GONE);
                }else{
                    holder.followButton.setVisibility(View.VISIBLE);
                }
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only isFocus 0 or 3 starts a follow. followUser sets the bean at this
                        // position to 1, so a repeat tap on the same bean does nothing while the
                        // list is unchanged.
                        switch (contact.getIsFocus()) {
                            case 0:
                            case 3:
                                followUser(position, v, contact.getMemberId());
                                break;
                        }

                    }
                });
            }else{
                // Any isSort other than 0 or 1 shows the tag icon with no follow button.
                holder.vipView.setVisibility(View.VISIBLE);
                CelebrityUtil.setCelebrityHeadVipWhite(holder.vipView, contact.getYtypevt());
                holder.nameView.setText(contact.getName());
                holder.signatureView.setVisibility(View.VISIBLE);
                holder.signatureView.setText(contact.getNickName());
                holder.followButton.setVisibility(View.GONE);
                holder.avatar.setImageURI(Uri.parse(contact.getAvatar()));
                holder.tagView.setVisibility(View.VISIBLE);
            }
            // For example, isSort 0 followed by 1 shows the divider, while 0 followed by 0 hides
            // it. When the next item is null, the divider keeps whatever visibility the recycled
            // holder already had.
            if (getItem(position+1) != null) {
                if (((PhoneInfoBean) getItem(position)).getIsSort() != ((PhoneInfoBean) getItem(position+1)).getIsSort()) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }else{
                    holder.dividerView.setVisibility(View.GONE);
                }
            }
        }
    }
    class ContactViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView signatureView;
        SimpleDraweeView avatar;
        ImageButton followButton;
        ImageView vipView;
        ImageView tagView;
        View dividerView;

        public ContactViewHolder(final View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            // The tag view id comes from another module's R class, not from this app's R.
            tagView = (ImageView) itemView.findViewById(com.yixia.mars.R.id.tag1);
            dividerView = itemView.findViewById(R.id.interval);

            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy =
                    new HierarchyFactory().createAvatarHierarchy(itemView.getResources());
            avatar.setHierarchy(hierarchy);
            // Row taps are forwarded to BaseAdapter's onItemClick with this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(ContactViewHolder.this, v);
                }
            });
        }
    }
    /**
     * Fades out the tapped button and sets isFocus to 1 before the request is sent, so a rebind
     * during the request keeps the button hidden. On success, isFocus is replaced by the map value
     * keyed by the item's member id. On failure, only a toast is shown and the value stays 1.
     */
    private void followUser(final int position, final View view, final long memberId) {

        ViewAnimUtil.fadeOutAndHide(view);
        ((PhoneInfoBean) getItem(position)).setIsFocus(1);
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean result, String erroString, Map<Long, Integer> dataBean) {
                onFollowResult(result, erroString, (Map<Long, Integer>) dataBean);
            }

            public void onFollowResult(boolean result, String erroString, Map<Long, Integer> map) {
                // The item is looked up again by position when the callback runs, not taken from
                // the bean captured at tap time.
                if (result) {
                    ((PhoneInfoBean) ContactAdapter.this.getItem(position)).setIsFocus(map.get(((PhoneInfoBean) ContactAdapter.this.getItem(position)).getMemberId()));
                } else {
                    ToastUtil.show(context, erroString);
                }
            }

        }.followFriends(memberId);
    }

    /**
     * Replaces any earlier listener. Later invite taps go to the new one.
     */
    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }
}
