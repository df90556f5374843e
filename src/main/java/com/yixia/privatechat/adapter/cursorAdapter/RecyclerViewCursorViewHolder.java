/*
 * Base holder for RecyclerCursorAdapter: subclasses implement bindCursor, which receives null for
 * the header row. The online-status, attach and detach hooks do nothing unless overridden, and the
 * adapter calls them during binding and on attach or detach.
 */
package com.yixia.privatechat.adapter.cursorAdapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.privatechat.bean.OnLineStatusBean;

import java.util.HashMap;

public abstract class RecyclerViewCursorViewHolder extends RecyclerView.ViewHolder {

    /**
     * Create viewholder.
     */
    public  RecyclerViewCursorViewHolder(View view) {
        super(view);
    }

    /**
     * 绑定cursor
     */
    public abstract void bindCursor (Cursor cursor);

    /**
     * 在线状态
     */
    public void onLineStatus (Cursor cursor,HashMap<String, OnLineStatusBean.StatusBean> status){
    }

    /**
     * 添加view
     */
    public void onViewAttached(){

    }

    /**
     * 分解view
     */
    public void onViewDetached(){

    }

}
