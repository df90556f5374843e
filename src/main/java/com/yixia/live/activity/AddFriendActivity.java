/*
 * Fetches the list with FriendApplyList, once in onCreate and again each time the adapter asks for
 * more. Each reply appends to the adapter and decides whether more can be loaded. A failure stops
 * further loading and shows the message.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.adapter.FollowMessageAdapter;
import com.yixia.live.bean.FollowMessageBean;
import com.yixia.live.game.friend.FriendApplyList;
import com.yixia.live.utils.GameLauncher2;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.live.R;

/**
 * Friend requests (my_apply_list), page by page: a request can be accepted in its row, and a row
 * opens the member's profile.
 */
public class AddFriendActivity extends FragmentActivity {
    private FollowMessageAdapter adapter;
    /**
     * The 1-based page to fetch next. It advances only on success, and a failure turns hasMore
     * off, so a failed page is neither skipped nor retried.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView listView = (RecyclerView) findViewById(R.id.apply_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowMessageAdapter();
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast holds because requestPage adds only FollowMessageBean items.
                FollowMessageBean bean = (FollowMessageBean) adapter.getItem(position);
                GameLauncher2.openMemberInfo(AddFriendActivity.this, bean.getMemberid());
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestPage();
            }
        });
        requestPage();
    }

    private void requestPage() {
        // A new FriendApplyList is made for each page, with onFinish overridden to receive that
        // page.
        new FriendApplyList() {
            @Override
            public void onFinish(boolean success, String msg, ResponseDataBean<FollowMessageBean> data) {
                // The reply can arrive after the activity has started closing; the views are then
                // left alone.
                if (isFinishing()) {
                    return;
                }
                if (success && data != null) {
                    adapter.addAll(data.getList());
                    // Checked before page++: after page 1 of 3 there is more, after page 3 of 3
                    // there is not.
                    adapter.setHasMore(page < data.getTotalPage());
                    page++;
                } else {
                    adapter.setHasMore(false);
                    ToastUtil.show(AddFriendActivity.this, msg);
                }
                adapter.notifyDataSetChanged();
            }
        }.requestPage(page);
    }
}
