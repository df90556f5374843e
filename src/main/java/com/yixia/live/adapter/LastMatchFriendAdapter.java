/*
 * Shows recent matches against other users in a RecyclerView, built on BaseAdapter, which holds
 * the item list and the header and footer view types. onCreateViewHolder chooses a row by view
 * type: no holder for the header, a loading or no-more footer, and a match row for anything else.
 * bindMatch fills each match row from a LastMatchFriendBean: avatar, sex icon, score line and
 * online state. It then sets the content margins so the first row sits further in on the left.
 * getItem is routed through getMatchFriend, so positions outside the list give null.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.bean.LastMatchFriendBean;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * 最近比赛列表adapter
 */
public class LastMatchFriendAdapter extends BaseAdapter {

    /**
     * Used for dp-to-pixel conversion and for loading colors and drawables while binding.
     */
    private Context context;

    public LastMatchFriendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for the header type, which is returned as is.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            // the header type has no view holder
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOT.ordinal()) {
            view = View.inflate(parent.getContext(), R.layout.view_item_loading, null);
            holder = new FooterViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal()) {
            view = View.inflate(parent.getContext(), R.layout.view_item_nomore, null);
            holder = new FooterViewHolder(view);
        } else {
            // Ordinary items and any unknown view type both get a match row.
            holder = createMatchViewHolder(parent);
        }
        return holder;
    }

    public MatchViewHolder createMatchViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_find_match, null);
        MatchViewHolder holder = new MatchViewHolder(view);
        return holder;
    }

    public LastMatchFriendBean getMatchFriend(int position) {
        // Positions outside the list return null; the others are passed to BaseAdapter.getItem.
        if(position >= 0 && position < list.size()){
            // super is required here: getItem is overridden to call this method, so a plain
            // getItem call would recurse without end.
            return (LastMatchFriendBean) super.getItem(position);
        }
        return null;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMatch((MatchViewHolder)holder, position);
    }

    public void bindMatch(MatchViewHolder holder, int position){
        LastMatchFriendBean bean = getMatchFriend(position);
        // A null bean, from a position outside the list, binds nothing to the holder.
        if(bean != null){
            // With no avatar URL, a bundled image chosen by sex is used. Sex 2 gets the female one;
            // any other value the male one.
            if(!TextUtils.isEmpty(bean.getAvatar())){
                holder.avatar.setImageURI(Uri.parse(bean.getAvatar()));
            }else if(bean.getSex() == 2){
                holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
            }else{
                holder.avatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
            }
            // The sex icon follows the same rule as the default avatar: 2 selects sex_woman, and
            // every other value selects sex_men.
            if(bean.getSex() == 2){
                holder.vipIcon.setImageResource(R.drawable.sex_woman);
            }else{
                holder.vipIcon.setImageResource(R.drawable.sex_men);
            }
            setScoreResult(holder, bean);
            setStateText(holder, bean);
            View view = holder.itemView.findViewById(R.id.content);
            // The cast requires the content view's parent in item_find_match to be a LinearLayout;
            // any other parent makes it throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Both margins are written on every bind because holders are recycled. For example, a
            // holder first bound at position 0 gets 14dp left and 5dp right; when it is reused at
            // position 3 it must drop back to 5dp on each side.
            if(position == 0){
                params.leftMargin = DensityUtil.dp2px(context, 14);
                params.rightMargin = DensityUtil.dp2px(context, 5);
            }else{
                params.leftMargin = DensityUtil.dp2px(context, 5);
                params.rightMargin = DensityUtil.dp2px(context, 5);
            }
        }
    }

    /**
     * Only the exact string "1" counts as playing. Any other value, including null, takes the
     * leave branch, because equals is called on the literal.
     */
    private void setStateText(MatchViewHolder holder, LastMatchFriendBean bean) {
        if ("1".equals(bean.getPlaying())) {
            String text = String.format(ResUtil.getString(R.string.FindMatchA_state_playing), bean.getGame_name());
            holder.messageText.setText(text);
            holder.messageText.setTextColor(context.getResources().getColor(R.color.last_match_state_playing));
        } else {
            // The current time is the fallback. A logout time that is null or not numeric makes
            // parseLong throw NumberFormatException, so the time is formatted from now instead.
            long time = System.currentTimeMillis();
            try {
                time = Long.parseLong(bean.getLogout_time());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String timeStr = TimeFormatUtil.format(time);
            String text = String.format(ResUtil.getString(R.string.FindMatchA_state_leave), timeStr);
            holder.messageText.setText(text);
            holder.messageText.setTextColor(context.getResources().getColor(R.color.last_match_state_leave));
        }
    }

    /**
     * The sign of pk_result chooses the line: 0 shows a draw, a positive value shows a win with
     * its count, and a negative value shows a loss with its absolute count. For example, -3 gives
     * the failed drawable and a text holding "3". Bounds are set before each setCompoundDrawables
     * call, since that method draws a drawable at its own bounds.
     */
    private void setScoreResult(MatchViewHolder holder, LastMatchFriendBean bean) {
        if (bean.getPk_result() == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.last_match_score_ping);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            holder.nameText.setText(R.string.FindMatchA_score_ping);
        } else if(bean.getPk_result() > 0){
            Drawable drawable = context.getResources().getDrawable(R.drawable.last_match_score_win);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            String text;
            if(bean.getSex() == 2){
                text = String.format(ResUtil.getString(R.string.FindMatchA_score_win),
                        ResUtil.getString(R.string.FindMatchA_sex_woman), String.valueOf(bean.getPk_result()));
            }else{
                text = String.format(ResUtil.getString(R.string.FindMatchA_score_win),
                        ResUtil.getString(R.string.FindMatchA_sex_man), String.valueOf(bean.getPk_result()));
            }
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            holder.nameText.setText(text);
        }else if(bean.getPk_result() < 0){
            Drawable drawable = context.getResources().getDrawable(R.drawable.last_match_score_failed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            String text;
            if(bean.getSex() == 2){
                // Math.abs turns the negative result into the count shown, so -3 becomes "3".
                text = String.format(ResUtil.getString(R.string.FindMatchA_score_faile),
                        ResUtil.getString(R.string.FindMatchA_sex_woman), String.valueOf(Math.abs(bean.getPk_result())));
            }else{
                text = String.format(ResUtil.getString(R.string.FindMatchA_score_faile),
                        ResUtil.getString(R.string.FindMatchA_sex_man), String.valueOf(Math.abs(bean.getPk_result())));
            }
            holder.nameText.setCompoundDrawables(drawable, null, null, null);
            holder.nameText.setText(text);
        }
    }

    /**
     * Builds the same match row as the default branch of onCreateViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createMatchViewHolder(parent);
    }

    @Override
    public Object getItem(int position) {
        return getMatchFriend(position);
    }

    /**
     * Holds the four views of a match row, looked up once when the holder is created.
     */
    class MatchViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;     //头像
        public ImageView vipIcon;           //性别图标
        public TextView nameText;           //比赛结果
        public TextView messageText;        //游戏/在线状态

        public MatchViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            messageText = (TextView) view.findViewById(R.id.message_tv);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);

            // The listener is attached once per holder and passes the holder itself, not a
            // position, so recycling neither adds listeners nor leaves a stored index behind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(MatchViewHolder.this, v);
                }
            });
        }
    }
}
