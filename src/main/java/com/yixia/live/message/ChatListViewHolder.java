package com.yixia.live.message;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.view.ChatBGASwipeItemLayout;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.bean.OnLineStatusBean;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.IconDrawUtil;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.live.R;

public class ChatListViewHolder extends RecyclerViewCursorViewHolder {
    public final ChatBGASwipeItemLayout swipeItem;
    public final SimpleDraweeView headerImage;
    public final TextView nameText;
    public final TextView messageText;
    public final TextView timeText;
    public final TextView deleteText;
    public final TextView unreadText;
    ImageView vipIcon;
    private IconDrawUtil iconDrawUtil;

    Context context;

    public ChatListViewHolder(View itemView, Context context) {
        super(itemView);

        iconDrawUtil = new IconDrawUtil();

        this.context = context;

        swipeItem = (ChatBGASwipeItemLayout) itemView.findViewById(R.id.swipe_item);
        headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        messageText = (TextView) itemView.findViewById(R.id.message_tv);
        timeText = (TextView) itemView.findViewById(R.id.time_tv);
        deleteText = (TextView) itemView.findViewById(R.id.tv_item_bgaswipe_delete);
        unreadText = (TextView) itemView.findViewById(R.id.unReadNumber);
        vipIcon = (ImageView) itemView.findViewById(R.id.celebrity_vip);
        tagIcon = (ImageView)itemView.findViewById(R.id.tag_iv);
        lineView = (TextView)itemView.findViewById(R.id.item_line);
        noMoreView = (RelativeLayout) itemView.findViewById(R.id.no_more_view);

        statusText = (TextView)itemView.findViewById(R.id.tv_status);

        swipeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除未读消息
                unreadText.setVisibility(View.GONE);


                if (ChatListViewHolder.this.clickListener != null) {
                    ChatListViewHolder.this.clickListener.onClick(view);

                }
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {
        //读取数据
        ExpressionUtil util = new ExpressionUtil(context);

        long memberid = cursor.getLong(cursor.getColumnIndex("memberid"));
        MsgJson msgJson = MsgJson.toBean(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        String headUrl = cursor.getString(cursor.getColumnIndex("avatar"));
        int unReadNum = cursor.getInt(cursor.getColumnIndex("unreadmessagecount"));
        int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
        long friendId = cursor.getLong(cursor.getColumnIndex("friendid"));
        int isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));
        int lv = cursor.getInt(cursor.getColumnIndex("level"));

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("friendid", friendId);
        params.put("isSys", isSys);
        swipeItem.setTag(params);

        //显示数据
        if (headUrl != null) {
            headerImage.setImageURI(Uri.parse(headUrl));
        }

        nameText.setText(cursor.getString(cursor.getColumnIndex("nickname")));

        if (isSys == 1) {
            tagIcon.setVisibility(View.VISIBLE);
            Bitmap iconBm = iconDrawUtil.getOfficialLogo(context);
            tagIcon.setImageBitmap(iconBm);
        } else {
            tagIcon.setVisibility(View.INVISIBLE);
        }


        if (msgJson == null) {
            messageText.setText(cursor.getString(cursor.getColumnIndex("lastdisplaytext")));
        } else {
            util.tagToExpression(context, messageText, msgJson.getLastdisplaytext(), msgJson.getSendstatus(), msgJson.getReadstatus(), msgJson.getMessagetype(), false);
        }

        long updateTimestamp = cursor.getLong(cursor.getColumnIndex("updatetime"));
        String time = DateUtil.formatTimeCustomTwo(updateTimestamp);
        timeText.setText(time);

        deleteText.setTag(friendId);

        noMoreView.setVisibility(View.GONE);

        if (cursor.getPosition() == (cursor.getCount() - 1)) {
            lineView.setVisibility(View.GONE);
            if(cursor.getPosition() > 19){
                noMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            lineView.setVisibility(View.VISIBLE);
        }


        RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) unreadText
                .getLayoutParams();
        if (unReadNum > 99) {
            unreadText.setText("...");
            unreadText.setBackgroundResource(R.drawable.tip_big_img_wite);
            LayoutParams.width = DensityUtil.dp2px(context, 20.0F);
            LayoutParams.height = DensityUtil.dp2px(context, 15.0F);
            unreadText.setVisibility(View.VISIBLE);

        } else if (unReadNum > 9) {
            unreadText.setText(unReadNum+"");
            unreadText.setBackgroundResource(R.drawable.tip_big_img_wite);
            LayoutParams.width = DensityUtil.dp2px(context, 20.0F);
            LayoutParams.height = DensityUtil.dp2px(context, 15.0F);
            unreadText.setVisibility(View.VISIBLE);

        } else if (unReadNum > 0) {
            unreadText.setText(unReadNum+"");
            unreadText.setBackgroundResource(R.drawable.shape_unread_msg_white_frame_bg);
            LayoutParams.width = DensityUtil.dp2px(context, 16.0F);
            LayoutParams.height = DensityUtil.dp2px(context, 16.0F);
            unreadText.setVisibility(View.VISIBLE);

        } else {
            unreadText.setVisibility(View.GONE);
        }
        unreadText.setLayoutParams(LayoutParams);

        CelebrityUtil.setCelebrityHeadVipWhite(vipIcon, vtype);
    }

    @Override
    public void onViewDetached() {

    }

    View.OnClickListener clickListener;
    ImageView tagIcon;
    public final TextView lineView;
    public RelativeLayout noMoreView;
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private TextView statusText;

    @Override
    public void onLineStatus(Cursor cursor, HashMap<String, OnLineStatusBean.StatusBean> statusMap){
        long friendId = cursor.getLong(cursor.getColumnIndex("friendid"));

        if(statusMap!=null){
            OnLineStatusBean.StatusBean statusBean = statusMap.get(String.valueOf(friendId));
            if(statusBean!=null){
                if(1==statusBean.getState()){
                    // 1：在线，2：游戏中
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.FindTabF_online);
                }else if(2==statusBean.getState()){
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.FindTabF_gaming);
                }else{
                    statusText.setVisibility(View.GONE);
                }
            }
        }
    }
}
