/*
 * Lists the current member's non-system conversations of the default meet type that are not mutual
 * follows and have a last message, newest first, and marks who is online. A CursorLoader over
 * IMPrivate.YxMemberRealtionView is started in onResume and destroyed in onPause, so the list
 * reloads on every return to the screen. Each loaded cursor goes to HiPersonAdapter. Its friendid
 * column is joined into an id list for OnLineStatusRequest, and the empty view is toggled by the
 * adapter's item count.
 */
package com.yixia.live.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;
import com.yixia.live.adapter.HiPersonAdapter;
import com.yixia.live.view.member.MemberEmptyCenterView;
import com.yixia.privatechat.bean.OnLineStatusBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.OnLineStatusRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;

public class HiPersionActivity extends AppBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>{


    private HiPersonAdapter adapter;
    private RecyclerView chatList;
    private final Uri uri = IMPrivate.YxMemberRealtionView.CONTENT_URI;
    private FrameLayout rootLayout;
    /**
     * Created once in initView and added to rootLayout; onCursorLoaded needs it to exist.
     */
    private MemberEmptyCenterView emptyView;

    @Override
    protected int getContentView() {
        return R.layout.activity_list_hi;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        adapter = new HiPersonAdapter(context);
        return true;
    }

    @Override
    protected void findView() {
        chatList = (RecyclerView) findViewById(R.id.list_chat);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);

    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(1);// 垂直方向
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(adapter);
        // The null check stops a repeated initView from adding a second empty view.
        if (emptyView == null) {
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        startLoader();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoader();
    }

    /**
     * 开启加载
     */
    public void startLoader() {
        // Loader id 0 ties this initLoader to the destroyLoader in stopLoader.
        if (getSupportLoaderManager() != null)
            getSupportLoaderManager().initLoader(0, null, this);
    }

    private void stopLoader() {
        getSupportLoaderManager().destroyLoader(0);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "issysaccount =? AND meettype =? AND focus !=? AND memberid =? AND lastdisplaytext is not null";



        // Arguments follow the placeholders in order: 0 for issysaccount, the default meet type,
        // the mutual-follow value that focus must differ from, and the current member id.
        String[] selectionArgs = new String[]{String.valueOf(0), MsgTypeUtil.MEETTYPE_DEFAULT + "",
                MsgTypeUtil.FRIENDRELATIONSHIP_FOLLOW_EACHOTHER + "",
                MemberBean.getInstance().getMemberid() + ""};




        CursorLoader loader = new CursorLoader(context,
                uri, null, selection,
                selectionArgs,
                "updatetime desc ");
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        onCursorLoaded(loader,data);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // The loader is about to close the old cursor, so the adapter must stop holding it first.
        adapter.swapCursor(null);
    }

    /**
     * A null cursor leaves the list and the empty view as they were. The online lookup runs on
     * every load.
     */
    public void onCursorLoaded(Loader<Cursor> loader, final Cursor cursor) {
        if (cursor != null) {
            adapter.swapCursor(cursor);
            fetchOnlineStatus(collectFriendIds(cursor).toString());
            if (adapter.getItemCount() == 0){
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setNoContentPrompt(R.drawable.no_message,getString(R.string.Game_Chat_Hi));
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    private StringBuilder collectFriendIds(Cursor cursor) {
        // Joins the friendid column with commas: rows 5, 7 and 9 give "5,7,9", a single row gives
        // "5", and an empty cursor gives "", in which case fetchOnlineStatus sends nothing. The
        // loop moves the cursor, leaving it on the last row.
        StringBuilder friendIds = new StringBuilder();
        for (int idx = 0; idx < cursor.getCount(); idx ++ ) {
            cursor.moveToPosition(idx);
            friendIds.append(String.valueOf(cursor.getLong(cursor.getColumnIndex("friendid"))));
            if (idx != cursor.getCount() - 1 && cursor.getCount() != 1)
                friendIds.append(",");
        }
        return friendIds;
    }

    /**
     * 获取用户在线状态
     * @param ids
     */
    private void fetchOnlineStatus(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            new OnLineStatusRequest() {
                @Override
                public void onFinish(boolean isOk, String hint, OnLineStatusBean result) {
                    handleOnlineStatus(isOk, hint, (OnLineStatusBean) result);
                }

                public void handleOnlineStatus(boolean isOk, String hint, OnLineStatusBean onLineStatusBean) {
                    // A failed or empty reply leaves the statuses the adapter already has.
                    if (isOk && onLineStatusBean != null && onLineStatusBean.getList() != null && !onLineStatusBean.getList().isEmpty()) {
                        adapter.setOnLineStatus(onLineStatusBean.getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }.start(ids);
        }
    }
}
