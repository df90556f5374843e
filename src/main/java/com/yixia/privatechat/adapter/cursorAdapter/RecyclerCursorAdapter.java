/*
 * Binds Cursor rows to RecyclerView holders, with an optional header view that takes adapter
 * position 0. onBindViewHolder maps an adapter position to a cursor row, skipping the header, and
 * passes the positioned cursor to the holder's bindCursor; the header row gets null instead. When
 * an online-status map has been set, each row holder also receives it after binding. Attach and
 * detach events go on to the holder hooks of the same name.
 */
package com.yixia.privatechat.adapter.cursorAdapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.yixia.privatechat.bean.OnLineStatusBean;

import java.util.HashMap;

public abstract class RecyclerCursorAdapter<T extends RecyclerViewCursorViewHolder> extends RecyclerView.Adapter<T> {

    protected Cursor mCursor;
    protected final Context mContext;
    private T mViewHolder;
    private HashMap<String, OnLineStatusBean.StatusBean> onLineStatus;
    public View headView;
    public int HEAD_VIEW = -101, OTHER_VIEW = -102;

    protected RecyclerCursorAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Passing the current cursor again does nothing. Otherwise the previous cursor is closed after
     * the switch, so callers must not keep reading from it.
     */
    public void swapCursor(Cursor cursor) {
        if (cursor != mCursor) {
            Cursor oldCursor = mCursor;
            mCursor = cursor;  // 保存当前游标
            if (cursor != null) {
                notifyDataSetChanged();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    public void setOnLineStatus(HashMap<String, OnLineStatusBean.StatusBean> status) {
        this.onLineStatus = status;
    }

    public View newView(int layId) {
        return LayoutInflater.from(mContext).inflate(layId, null);
    }

    @Override
    public void onBindViewHolder(T recylerViewHolder, final int position) {
        // The header holder must accept a null cursor in bindCursor.
        if (headView != null && position == 0) {
            recylerViewHolder.bindCursor(null);
        } else {
            if (headView != null) {
                // The header shifts rows down by one, so adapter position 3 reads cursor row 2.
                mCursor.moveToPosition(position - 1);
            } else {
                mCursor.moveToPosition(position);
            }
            recylerViewHolder.bindCursor(mCursor);
            if (onLineStatus != null)
                recylerViewHolder.onLineStatus(mCursor, onLineStatus);
        }
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetached();
    }

    @Override
    public int getItemCount() {
        int head = headView != null ? 1 : 0;
        // A null or closed cursor leaves only the header slot, if any; a 5-row cursor with a
        // header gives 6 items.
        return mCursor == null || mCursor.isClosed() ? head : mCursor.getCount() + head;
    }

    public void setHeadView(View view) {
        headView = view;
    }
}
