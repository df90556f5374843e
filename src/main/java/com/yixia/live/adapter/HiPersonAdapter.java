/*
 * Reuses the chat-list row layout and holder for the say-hi list, fed by a cursor through
 * RecyclerCursorAdapter. Each new holder hides its delete text and gets one click listener. That
 * listener reads the row's tag map and opens ChatActivity for the member under friendid.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.message.ChatListViewHolder;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;

import java.util.Map;

import tv.garvoza.live.R;

/**
 * Rows of the say-hi list, shown like the chat list; a row opens the chat with that member. The
 * delete button is hidden here.
 */
public class HiPersonAdapter extends RecyclerCursorAdapter<ChatListViewHolder> {

    public HiPersonAdapter(Context context) {
        super(context);
    }

    @Override
    public ChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatListViewHolder holder = new ChatListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false), mContext);
        // Hidden when the holder is created; holders are only reused within this adapter, so a row
        // here never shows delete.
        holder.deleteText.setVisibility(View.GONE);
        holder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a map holding the member id as a Long under friendid, set when
                // the row is bound; that id is passed on as user_id.
                Map<String, Object> params = (Map<String, Object>) v.getTag();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("user_id", (Long) params.get("friendid"));
                mContext.startActivity(intent);
            }
        });
        return holder;
    }
}
