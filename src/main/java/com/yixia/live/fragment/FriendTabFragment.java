/*
 * Shows the user's friend list grouped under alphabetical headers, with a side index bar for
 * jumping between letters and pull-to-refresh to reload. A FriendListRequest fills a
 * StickyIndexer, which is shared by the adapter, the StickyHeaderDecoration and the IndexBar.
 * Scrolling changes the sticky header title, and that title highlights the matching letter in the
 * bar. Touching a letter in the bar scrolls the list to that letter's section. After each load, a
 * second request fetches the online status of the returned members and passes it to the adapter.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.adapter.FollowAdapter;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.friend.api.FriendListRequest;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.view.member.MemberEmptyCenterView;
import com.yixia.privatechat.bean.OnLineStatusBean;
import com.yixia.privatechat.network.OnLineStatusRequest;

import lib.sticky.model.IndexEntry;
import lib.sticky.model.SpellItem;
import lib.sticky.index.StickyIndexer;
import lib.sticky.widget.IndexBar;
import lib.sticky.widget.StickyHeaderDecoration;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.live.R;

/**
 * 我的好友
 */
public class FriendTabFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private FollowAdapter adapter;

    private LinearLayoutManager layoutManager;

    private BaseRequest request;
    private int page;

    private String source;
    private FrameLayout rootLayout;
    private MemberEmptyCenterView emptyView;
    private LinearLayout searchLayout;

    /**
     * Holds the alphabetically grouped friend rows; its item list backs the header decoration and
     * adapter, and its entry list backs the index bar.
     */
    private StickyIndexer<FollowBean>followData;
    private StickyHeaderDecoration<FollowBean> decoration;
    private IndexBar indexBar;
    private int totalPage;


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_tab_friend;
    }

    @Override
    protected void initData() {
        adapter = new FollowAdapter();
        adapter.setLoadMoreEnabled(false);
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.root_layout);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        indexBar = (IndexBar) rootView.findViewById(R.id.indexbar_right);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        // 1 = vertical
        layoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // Guarded so the empty view is added to the root layout only once, even if initView runs
        // again on the same fragment instance.
        if (emptyView == null) {
            emptyView = new MemberEmptyCenterView(context);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }
        searchLayout.setVisibility(View.GONE);
        initSticky();
        // initSticky must run before loadData, because the load callback rebuilds followData and
        // would otherwise hit a null indexer.
        loadData(true);
    }

    /**
     * Wires the indexer's lists into the index bar and header decoration once; later loads rebuild
     * the indexer's contents instead of replacing these objects.
     */
    private void initSticky(){
        followData = new StickyIndexer<> ();
        indexBar.setMData(followData.getEntries());
        decoration = new StickyHeaderDecoration<FollowBean>(context, followData.getItems());
        decoration.setTextColor(0xff666666);
        decoration.setBackgroundColor(0xfff7f7f7);
        decoration.setTextPadding(16);
        decoration.setHeaderHeight(18);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setListener() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(context, SearchUserActivity.class);
                search.putExtra("source", 1);
                startActivity(search);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter rows are SpellItem wrappers around FollowBean; rows whose wrapped item
                // is null are ignored instead of opening a profile.
                SpellItem<FollowBean> item  =  (SpellItem<FollowBean>) adapter.getItem(position);

                FollowBean bean = item.item;
                if (bean != null) {
                    GameLauncher2.openMemberInfo(context, bean.getMemberid());
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View recycler = frame.findViewById(android.R.id.list);
                boolean canAllowRefresh = true;
                if (recycler != null) {
                    if (Build.VERSION.SDK_INT < 14) {
                        if (ViewCompat.canScrollVertically(recycler, -1)  || recycler.getScrollY() > 0) {
                            canAllowRefresh = false;
                        }
                    } else {
                        if (ViewCompat.canScrollVertically(recycler, -1)) {
                            canAllowRefresh = false;
                        }
                    }
                } else {
                    canAllowRefresh = false;
                }

                return canAllowRefresh;
            }
        });

        bindIndexListener();
        bindLetterListener();
    }

    private void bindLetterListener(){
        decoration.setTitleListener(new StickyHeaderDecoration.OnTitleChangedListener() {
            @Override
            public void onTitleChanged(String title) {
                // Empty titles are skipped so the index bar keeps its current highlight instead of
                // being cleared.
                if (!TextUtils.isEmpty(title)) {
                    indexBar.setCurrentItem(title);

                }
            }
        });
    }

    private void bindIndexListener(){
        indexBar.setTouchEventListener(new IndexBar.OnIndexTouchListener() {
            @Override
            public void onIndexTouched(IndexEntry entry) {
                // The entry position is shifted by the indexer's getCount() before scrolling, so
                // the target row lines up with the adapter position of that letter's first item;
                // offset 0 puts it at the top.
                layoutManager.scrollToPositionWithOffset(entry.position + followData.getCount(), 0);
            }

            @Override
            public void onIndexMoved(IndexEntry entry, IndexEntry end) {
                layoutManager.scrollToPositionWithOffset(end.position + followData.getCount(), 0);
            }

            @Override
            public void onIndexReleased(IndexEntry entry, IndexEntry first) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the optional "source" argument; without arguments the field stays null.
        if (getArguments() != null) {
            source = getArguments().getString("source");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a load only when no request is in flight; calls made while one is running are
     * dropped, because request is cleared only in its onFinish.
     */
    private void loadData(final boolean refresh){
        if (request == null) {
            if (refresh) {
                page = 0;
            }
            request = new FriendListRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<FollowBean> obj) {
                    // Ends the pull-to-refresh spinner whether the request succeeded or failed.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    // On refresh, old rows are cleared before new ones are added; totalPage is
                    // updated only when a response body exists.
                    if (refresh) {
                        adapter.clear();
                        if (obj != null) {
                            totalPage = obj.getTotalPage();
                        }

                    }

                    // Builds a comma-separated id list for the status query, e.g. ids 5, 9 and 12
                    // give "5,9,12" and a single id 5 gives "5" with no comma.
                    StringBuilder memberIds = new StringBuilder();
                    if (obj != null && obj.getList() != null) {
                        for (int i = 0; i < obj.getList().size(); i++) {
                            memberIds.append(String.valueOf(obj.getList().get(i).getMemberid()));
                            if (i != obj.getList().size() - 1 && obj.getList().size() != 1) {
                                memberIds.append(",");
                            }
                        }
                    }

                    // On failure, no rows are added, so a failed refresh leaves the list empty and
                    // shows the empty view.
                    if (success) {
                        updateFollowData(obj);
                        adapter.addAll(followData.getItems());

                    }
                    if (adapter.getItemCount() == 0) { //数据为空的时候
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setNoContentPrompt(R.drawable.none_fans, getString(R.string.FriendTabF_no_friend));

                    } else{
                        emptyView.setVisibility(View.GONE);
                    }
                    // Clearing the request here lets the next loadData call start a new request.
                    request = null;
                    adapter.notifyDataSetChanged();
                    indexBar.requestLayout();
                    // Runs after the list is shown, so online badges appear in a second pass; with
                    // no ids the string is empty and no query is sent.
                    loadOnlineStatus(memberIds.toString());

                }
            }.requestList();
        }
    }

    /**
     * 更新关注列表按字母的排序
     */
    private void updateFollowData(ResponseDataBean<FollowBean> bean) {

        // Both lists are emptied first so that buildIndex starts from nothing instead of appending
        // to the previous load.
        followData.getItems().clear();
        followData.getEntries().clear();
        followData.buildIndex(bean.getList());

    }

    /**
     * 查询好友在线状态
     */
    private void loadOnlineStatus(String quNumbers){
        if (!TextUtils.isEmpty(quNumbers)) {
            new OnLineStatusRequest() {
                @Override
                public void onFinish(boolean b, String s, OnLineStatusBean onLineStatusBean) {
                    if (b) {
                        // The status map is replaced only on success with a non-empty list, so a
                        // failed or empty reply keeps any earlier statuses.
                        if (onLineStatusBean != null && onLineStatusBean.getList() != null && !onLineStatusBean.getList().isEmpty()) {
                            adapter.setStatusMap(onLineStatusBean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }.start(quNumbers);
        }
    }


}
