/*
 * Runs a CursorLoader on loader 0 over the member relation view in the local chat store. The
 * loader hands each cursor to the adapter through swapCursor, and passes null on reset so the
 * adapter lets go of it.
 */
package com.yixia.live.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.adapter.HiPersonAdapter;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

/** Members met in games whom the member has not made friends with, from the local chat store, newest first. */
public class MissedActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private HiPersonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_hi);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.list_chat);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HiPersonAdapter(this);
        list.setAdapter(adapter);
        // initLoader reuses an existing loader 0, for example after a configuration change,
        // instead of querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The values bind to the ?s in order, each as text: the current member id,
        // MEETTYPE_FROM_GAME and RELATION_FRIENDS.
        return new CursorLoader(this, IMPrivate.YxMemberRealtionView.CONTENT_URI, null,
                "memberid = ? AND meettype = ? AND relation != ?",
                new String[]{String.valueOf(MemberBean.getInstance().getMemberid()),
                        String.valueOf(MsgTypeUtil.MEETTYPE_FROM_GAME), String.valueOf(MsgTypeUtil.RELATION_FRIENDS)},
                "updatetime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is about to become invalid, so the adapter drops its reference
        // first.
        adapter.swapCursor(null);
    }
}
