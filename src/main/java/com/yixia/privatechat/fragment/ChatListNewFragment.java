/*
 * Shows one conversation, read through a CursorLoader on the message view and filtered to this
 * friend and the logged-in member. onCreateView reads the friend id, sets up the list and starts
 * loader 0. Each onLoadFinished swaps the cursor in, scrolls when needed and calls markRead.
 * markRead's provider updates signal the view, which loads once more; that second pass finds
 * nothing unread, the updates change 0 rows, and the cycle stops. Game rows add countdown
 * executors to a list the adapter owns, and onDestroyView shuts all of them down.
 */
package com.yixia.privatechat.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerCursorAdapter;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.presenter.ChatListNewPersenter;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;
import com.yixia.privatechat.viewholder.GameInvitationHolder;

import tv.garvoza.base.bean.MemberBean;

/**
 * Messages of one conversation, oldest first, from the message view of the chat store; drafts are
 * left out. Showing them marks the friend's messages read.
 */
public class ChatListNewFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The friend id lives in the fragment's arguments, so a fragment recreated through the
     * no-argument constructor still knows its conversation.
     */
    private static final String ARG_FRIEND = "friend_id";

    /**
     * Read from the arguments in onCreateView; it is 0 when the fragment was created without
     * arguments.
     */
    private long friendId;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; friendId
     * then comes back from the saved arguments.
     */
    public ChatListNewFragment() {
    }

    public ChatListNewFragment(long friendId) {
        Bundle args = new Bundle();
        args.putLong(ARG_FRIEND, friendId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        friendId = getArguments() == null ? 0 : getArguments().getLong(ARG_FRIEND);
        View root = inflater.inflate(R.layout.chat_list_fragment, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.chat_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        // When the view is recreated, initLoader with id 0 reuses the existing loader and delivers
        // its last cursor instead of starting a new one.
        getLoaderManager().initLoader(0, null, this);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // These executors were handed out to game invitation rows; shutdownNow cancels their
            // pending ticks, and clearing the list drops them.
            for (ScheduledExecutorService countdown : adapter.countdowns) {
                countdown.shutdownNow();
            }
            adapter.countdowns.clear();
        }
        super.onDestroyView();
    }

    public void moveToEndItem() {
        // recyclerView is null before onCreateView runs, and adapter is always set together with
        // it, so this check covers both.
        if (recyclerView != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ids and the draft status are bound as strings. The sort on createtime, then messageid,
        // keeps a fixed order for two messages with the same createtime: the lower messageid comes
        // first.
        return new CursorLoader(getContext(), IMPrivate.YxMessageView.CONTENT_URI, null,
                "friendidmemberid = ? AND loginmemberid = ? AND sendstatus != ?",
                new String[]{String.valueOf(friendId), String.valueOf(MemberBean.getInstance().getMemberid()),
                        String.valueOf(MsgTypeUtil.MSG_SEND_DRAFT)},
                "createtime ASC, messageid ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Example: 10 rows shown, and the reload returns 11, so the list scrolls to row 10. A
        // reload that returns the same 10 rows with one status changed leaves the position alone
        // unless the flag is set.
        int shown = adapter.getItemCount();
        adapter.swapCursor(data);
        // A send asks to scroll to the newest row, and so do added rows (the first load, a new
        // message); a reload that only changed rows keeps the reader's place.
        if (ChatListNewPersenter.isWillScrollEnd || adapter.getItemCount() > shown) {
            // The flag is static, so the first reload after a send consumes it, in whichever
            // instance loads first.
            ChatListNewPersenter.isWillScrollEnd = false;
            moveToEndItem();
        }
        // This runs after every load, including the one its own update triggers; the class
        // comment's read marking happens here.
        markRead();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor the loader is about to close, so the adapter no longer reads it.
        adapter.swapCursor(null);
    }

    /**
     * Only the friend's own unread messages become read, and the relation counter is reset for
     * this pair. The "readstatus = ?" and "!= 0" conditions make a repeated call change no rows.
     */
    private void markRead() {
        // getContext is null once the fragment is detached; in that case nothing is marked.
        if (getContext() == null) {
            return;
        }
        String me = String.valueOf(MemberBean.getInstance().getMemberid());
        ContentValues read = new ContentValues();
        read.put("readstatus", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ);
        getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, read,
                "friendidmemberid = ? AND loginmemberid = ? AND sendmemberid = ? AND readstatus = ?",
                new String[]{String.valueOf(friendId), me, String.valueOf(friendId),
                        String.valueOf(MsgTypeUtil.MSG_RECEIVER_UN_READ)});
        ContentValues none = new ContentValues();
        none.put("unreadmessagecount", 0);
        // The relation table names its pair columns friendid and memberid, unlike the message
        // table's friendidmemberid and loginmemberid.
        getContext().getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, none,
                "friendid = ? AND memberid = ? AND unreadmessagecount != 0", new String[]{String.valueOf(friendId), me});
    }

    /** Game invitations get their own row (GameInvitationHolder); every other message a text row. */
    private class MessageAdapter extends RecyclerCursorAdapter<RecyclerViewCursorViewHolder> {
        /**
         * View type 1 marks a game row and 0 any other row; onCreateViewHolder picks the holder by
         * this value.
         */
        private static final int GAME_ROW = 1;
        /**
         * Shared with every GameInvitationHolder this adapter creates, and emptied by
         * onDestroyView.
         */
        private final List<ScheduledExecutorService> countdowns = new ArrayList<>();

        MessageAdapter() {
            // The adapter is built inside onCreateView, so the fragment's context is set at this
            // point.
            super(ChatListNewFragment.this.getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // Moves the base class's cursor to the row before reading its type. Only GAME gets a
            // game row; GAME_LIKE falls through to a text row.
            mCursor.moveToPosition(position);
            return mCursor.getInt(mCursor.getColumnIndex("messagetype")) == MsgTypeUtil.GAME ? GAME_ROW : 0;
        }

        @Override
        public RecyclerViewCursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == GAME_ROW) {
                // The holder gets the shared countdowns list, so its executors can be shut down
                // along with the view.
                return new GameInvitationHolder(inflater.inflate(R.layout.chat_game_invitation_item, parent, false), false, countdowns);
            }
            return new MessageHolder(inflater.inflate(R.layout.chat_list_item, parent, false));
        }
    }

    /** One message: its time, and its text (or its kind) on the sender's side. */
    private static class MessageHolder extends RecyclerViewCursorViewHolder {
        private final TextView time;
        private final TextView text;
        private final LinearLayout row;

        MessageHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.chat_item_time);
            text = (TextView) view.findViewById(R.id.chat_item_text);
            row = (LinearLayout) view.findViewById(R.id.chat_item_row);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            DateUtil.binTime(cursor, time, cursor.getPosition());
            int type = cursor.getInt(cursor.getColumnIndex("messagetype"));
            final String message = cursor.getString(cursor.getColumnIndex("message"));
            long sender = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
            int sendStatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
            // The sender compared with the logged-in member decides the side of the row and
            // whether a send status is shown.
            boolean mine = sender == MemberBean.getInstance().getMemberid();
            row.setGravity(mine ? Gravity.END : Gravity.START);
            String shown = message;
            // Holders are recycled, so a play listener left by an audio row would otherwise stay
            // on the text row that reuses this holder.
            itemView.setOnClickListener(null);
            if (type == MsgTypeUtil.IMAGE) {
                shown = itemView.getContext().getString(R.string.YXLOCALIZABLESTRING_35);
            } else if (type == MsgTypeUtil.AUDIO) {
                shown = itemView.getContext().getString(R.string.YXLOCALIZABLESTRING_36);
                // Parsed once per bind. The click checks both the bean and its url for null, so a
                // message without them plays nothing.
                final AudioJson audio = new Gson().fromJson(message, AudioJson.class);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audio != null && audio.getRecoderURL() != null) {
                            AudioViewHolder.play(audio.getRecoderURL());
                        }
                    }
                });
            } else if (type == MsgTypeUtil.GIFT) {
                shown = itemView.getContext().getString(R.string.YXLOCALIZABLESTRING_37);
            } else if (type == MsgTypeUtil.GAME || type == MsgTypeUtil.GAME_LIKE) {
                shown = itemView.getContext().getString(R.string.chat_game);
            } else if (type == MsgTypeUtil.USEROUT) {
                shown = itemView.getContext().getString(R.string.chat_user_out);
            }
            // Only the member's own messages carry a mark. Example: "hi" while sending shows "hi
            // …", and after a failure "[!] hi". The friend's messages show plain whatever their
            // status.
            if (mine && sendStatus == MsgTypeUtil.MSG_SENDING) {
                shown = shown + " …";
            } else if (mine && sendStatus == MsgTypeUtil.MSG_SEND_FAIL) {
                shown = "[!] " + shown;
            }
            text.setText(shown);
        }
    }
}
