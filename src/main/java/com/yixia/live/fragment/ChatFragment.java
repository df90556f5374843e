/*
 * Shows a messages list: one fixed header row, then one row per chat read from the chat content
 * provider through a CursorLoader. onCreateView builds the adapter before initLoader, because the
 * loader callbacks swap cursors into that adapter. A row click opens ChatActivity for that friend,
 * and the delete button removes the member and friend relation row. refreshFriendApply posts a
 * successful RedTotal result on the default EventBus.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.gameshop.RedTotal;
import com.yixia.live.message.ChatListViewHolder;
import com.yixia.live.message.MeetListViewHolder;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.database.IMPrivate;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.live.R;

/**
 * Messages tab: the meet / say-hi row, then the member's chats from the local chat store, newest
 * first. refreshFriendApply() fetches the friend request count and posts it for the tab bar.
 */
public class ChatFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onCreateView; onLoadFinished and onLoaderReset assume it already exists.
     */
    private ChatListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat, container, false);
        RecyclerView listView = (RecyclerView) root.findViewById(R.id.chat_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChatListAdapter();
        // Inflated against the list for its layout params but not attached; the adapter treats
        // position 0 as this header.
        adapter.setHeadView(inflater.inflate(R.layout.item_meet_list, listView, false));
        listView.setAdapter(adapter);
        // Id 0 is this fragment's only loader; onCreateLoader ignores the id and args.
        getLoaderManager().initLoader(0, null, this);
        return root;
    }

    public void refreshFriendApply() {
        new RedTotal() {
            @Override
            public void onFinish(boolean success, String message, ResponseBean.Message data) {
                // Only a success that carries data is posted; a failure or a null result is
                // dropped with no message.
                if (success && data != null) {
                    EventBus.getDefault().post(data);
                }
            }
        }.markRead(0);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the current member's rows that have a last display text, so relations with no
        // message yet are left out, newest updatetime first; the null projection returns every
        // column.
        return new CursorLoader(getContext(), IMPrivate.YxMemberRealtionView.CONTENT_URI, null,
                "memberid = ? AND lastdisplaytext IS NOT NULL",
                new String[]{String.valueOf(MemberBean.getInstance().getMemberid())}, "updatetime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader closes it, so no row is bound from a closed
        // cursor.
        adapter.swapCursor(null);
    }

    private void openChat(long friendId) {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        // The friend id travels as a long extra under "user_id".
        intent.putExtra("user_id", friendId);
        startActivity(intent);
    }

    private void deleteChat(long friendId) {
        // Deletes by member id and friend id from the relation table, while the list itself reads
        // the relation view.
        getContext().getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "memberid = ? AND friendid = ?",
                new String[]{String.valueOf(MemberBean.getInstance().getMemberid()), String.valueOf(friendId)});
    }

    private class ChatListAdapter extends RecyclerCursorAdapter<RecyclerViewCursorViewHolder> {

        ChatListAdapter() {
            super(ChatFragment.this.getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header only while a head view is set; otherwise every position is
            // a chat row.
            return headView != null && position == 0 ? HEAD_VIEW : OTHER_VIEW;
        }

        @Override
        public RecyclerViewCursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEAD_VIEW) {
                return new MeetListViewHolder(headView);
            }
            final ChatListViewHolder holder = new ChatListViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false), mContext);
            holder.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag must be a Map holding "friendid" as a Long; any other tag
                    // throws ClassCastException here.
                    Map<String, Object> params = (Map<String, Object>) v.getTag();
                    openChat((Long) params.get("friendid"));
                }
            });
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button's tag must be the friend id as a Long.
                    deleteChat((Long) v.getTag());
                }
            });
            return holder;
        }
    }
}
