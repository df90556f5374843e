/*
 * The search button trims the typed text and sends one search_member request for page 1. Load-more
 * is switched off, so only that first page is ever listed. Each answer replaces the whole list:
 * the adapter is cleared first, filled on success, and redrawn in both cases. Tapping a row opens
 * that row's member through GameLauncher2.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.adapter.SearchResultAdapter;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.gameshop.SearchMember;
import com.yixia.live.utils.GameLauncher2;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.live.R;

/** Member search by nickname (search_member, first page); a result opens the member's profile. */
public class SearchUserActivity extends FragmentActivity {
    /**
     * Set once in onCreate and shared by the row-click listener and the search callback.
     */
    private SearchResultAdapter adapter;
    private EditText keyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        keyEdit = (EditText) findViewById(R.id.edit_key);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter();
        // search only ever asks for page 1, so paging stays off.
        adapter.setLoadMoreEnabled(false);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(list, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current rows, which each answer replaces
                // wholesale.
                SearchBean bean = (SearchBean) adapter.getItem(position);
                GameLauncher2.openMemberInfo(SearchUserActivity.this, bean.getMemberid());
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keyEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search(final String key) {
        // Empty input, including text that was only spaces before trimming, sends nothing and
        // keeps the earlier results.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        new SearchMember() {
            @Override
            public void onFinish(boolean success, String msg, ResponseDataBean<SearchBean> data) {
                // The answer can arrive after the screen is closing; in that case the adapter is
                // left alone.
                if (isFinishing()) {
                    return;
                }
                // Cleared before success is checked, so a failed search also wipes the earlier
                // results, leaving an empty list plus a toast.
                adapter.clear();
                if (success && data != null) {
                    // key is the trimmed text of this search, not what the box holds when the
                    // answer arrives.
                    adapter.setKeyword(key);
                    adapter.addAll(data.getList());
                } else {
                    ToastUtil.show(SearchUserActivity.this, msg);
                }
                adapter.notifyDataSetChanged();
            }
        }.searchMembers(key, 1);
    }
}
