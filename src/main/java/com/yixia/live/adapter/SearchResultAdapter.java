/*
 * Shows user search results from SearchBean items in a RecyclerView, built on BaseAdapter, and
 * highlights the current search keyword inside each nickname. setKeyword stores the term, and
 * bindSearch reads it on every bind, so only rows bound after a change use the new term. Each row
 * shows the avatar when a URL exists, the VIP badge chosen from ytypevt, and the nickname with the
 * first match of the keyword colored.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.live.bean.SearchBean;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.live.R;
import com.yixia.privatechat.util.CelebrityUtil;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * The term to highlight. Null or empty means nicknames are shown plain.
     */
    private String keyword;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createSearchViewHolder(parent);
    }

    public SearchViewHolder createSearchViewHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_search, null);
        return new SearchViewHolder(view);
    }

    public void bindSearch(SearchViewHolder holder, int position){
        SearchBean bean = (SearchBean) getItem(position);
        // A null bean, from a position outside the list, leaves the holder as it was.
        if(bean != null) {
            holder.nameText.setText(bean.getNickname());
            // Without an avatar URL no image is set, so the hierarchy created in the holder
            // decides what shows.
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                holder.avatar.setImageURI(Uri.parse(bean.getAvatar()));
            }
            CelebrityUtil.setCelebrityHeadVipWhite(holder.vipIcon, bean.getYtypevt());
            if (TextUtils.isEmpty(keyword)) {
                holder.nameText.setText(bean.getNickname());
            } else {
                String nickname = bean.getNickname();
                if (TextUtils.isEmpty(nickname) || nickname.length() <= 0) {
                    holder.nameText.setText(bean.getNickname());
                } else {
                    // highlight the keyword inside the nickname
                    SpannableStringBuilder style = new SpannableStringBuilder(nickname);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffffb71b);
                    // Only the first match is colored. For example, nickname "abcde" with keyword
                    // "cd" gives index 2, so the span covers characters 2 to 4, "cd".
                    int index = nickname.indexOf(keyword);
                    int length = nickname.length();
                    // When the keyword is absent, index is -1. If setSpan then throws on that
                    // range, the catch shows the plain nickname instead.
                    try {
                        if (index < length && (keyword.length() + index) <= length) {
                            style.setSpan(colorSpan, index, (keyword.length() + index), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.nameText.setText(style);
                    } catch (Exception e) {
                        holder.nameText.setText(bean.getNickname());
                    }
                }
            }
        }
    }

    /**
     * Nothing is redrawn here; rows pick up the new keyword only when they are bound again.
     */
    public void setKeyword(String string) {
        this.keyword = string;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearch((SearchViewHolder)holder, position);
    }

    /**
     * Holds a result row's views. The avatar hierarchy and the click listener are set once, when
     * the holder is created.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView avatar;            //头像
        TextView nameText;                  //昵称
        ImageView vipIcon;


        public SearchViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);
            avatar.setHierarchy(new HierarchyFactory().createAvatarHierarchy(view.getResources()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the holder, not a position, to BaseAdapter's onItemClick, so recycled
                    // holders carry no stale index.
                    onItemClick(SearchViewHolder.this, v);
                }
            });
        }
    }
}
