/*
 * Shows the friend contacts list by hosting one FriendTabFragment in the layout_content container.
 * initData sets the back button and then calls showFriendTab. showFriendTab either adopts a
 * fragment already in that container or adds a new one with the source argument "index_mine".
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.fragment.FriendTabFragment;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.live.R;

/**
 * 好友联系人的界面
 */

public class FriendListActivity extends BaseFragmentActivity {
    private FriendTabFragment friendTabFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.FriendListA_title);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        showFriendTab();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds a new FriendTabFragment unless one is already in the content layout.
     */
    private void showFriendTab(){
        // After the activity is recreated, the fragment manager can already hold the fragment, so
        // reusing it avoids stacking a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof FriendTabFragment) {
            friendTabFragment = (FriendTabFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
            return;
        }
        friendTabFragment = new FriendTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("source","index_mine");
        friendTabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.layout_content,friendTabFragment);
        // commitAllowingStateLoss does not throw when the activity state has already been saved;
        // in that case the add can be lost if that state is later restored.
        ft.commitAllowingStateLoss();
    }
}
