/*
 * Shows a paged list of recommended items, fetched 20 per request, with pull-to-refresh and
 * load-more. loadVideos is the single entry point: it loads the first page on start, the next page
 * on load-more and page 1 again on refresh. requestCallback acts as an in-flight flag, so only one
 * request runs at a time. The response callback either replaces the items (on refresh) or appends
 * them, enables load-more only after a full page, and clears the flag. Items open
 * MVMusicVideoActivity, while other controls open the search screen or a rules dialog.
 */
package com.yixia.fungamevideoslibrary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.toast.ToastUtil;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.adapter.VideoAdapter;
import com.yixia.fungamevideoslibrary.dialog.VideoRulesDialog;
import com.yixia.fungamevideoslibrary.bean.DefultMusicListBean;
import com.yixia.fungamevideoslibrary.bean.VideoBean;
import com.yixia.fungamevideoslibrary.request.MusicRecommendRequest;
import com.yixia.publish.model.NewPublishVideoParameter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;

public class VideoListActivity extends BaseActivity implements View.OnClickListener {
    private TextView rulesButton;
    private LinearLayout searchLayout;
    private RecyclerView list;
    private ImageView backButton;
    private PtrClassicFrameLayout refreshLayout;
    private VideoAdapter adapter;
    /**
     * Next page number to request, starting at 1; each request post-increments it, and a refresh
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Non-null exactly while a recommend request is pending; set back to null at the end of its
     * callback.
     */
    private MusicRecommendRequest requestCallback;
    private ImmersionBar immersionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_videolist;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        initStatusBar();
        adapter = new VideoAdapter();
        return true;
    }

    @Override
    protected void findView() {
        rulesButton = (TextView) findViewById(R.id.tv_rules);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.layout_refresh);
        list = (RecyclerView) findViewById(R.id.list);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initView() {
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Load-more stays off until the first response returns a full page.
        adapter.setLoadMoreEnabled(false);
        refreshLayout.getHeader().setBackgroundColor(Color.parseColor("#999999"));
        // The initial load is a non-refresh call, so page 1 is appended to the still-empty
        // adapter.
        loadVideos(false);
    }

    @Override
    protected void setListener() {
        rulesButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setRefreshHandler();
        setLoadMoreListener();
        setItemClickListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_rules) {
            showRules();
        } else if (v.getId() == R.id.layout_search) {
            startActivity(new Intent(context, SearchVideosActivity.class));
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPublishVideoParameter param) {
        finish();
    }

    private void showRules() {
        new VideoRulesDialog(context, R.style.tips_dialog_trans).show();
    }

    private void setLoadMoreListener() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes false, so the next page is appended instead of replacing the
                // list.
                loadVideos(false);
            }
        });
    }

    private void setRefreshHandler() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadVideos(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View target =frame.findViewById(R.id.list);
                return target != null && !ViewCompat.canScrollVertically(target, -1);
            }
        });
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(list, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Out-of-range positions and items without a video URL do nothing; others open the
                // player with URL, mvid and start time.
                if (position <= adapter.getItemCount() - 1) {
                    VideoBean mVideoBean = (VideoBean) adapter.getItem(position);
                    if (mVideoBean != null && !TextUtils.isEmpty(mVideoBean.getVideo())) {
                        Intent intent = new Intent(context, MVMusicVideoActivity.class);
                        intent.putExtra("videoUrl", mVideoBean.getVideo());
                        intent.putExtra("mvid", mVideoBean.getMvid());
                        intent.putExtra("start_time", mVideoBean.getStart_time());
                        startActivity(intent);
                    }
                }
            }
        });
    }
    private void loadVideos(final boolean isRefresh) {
        // Any call made while a request is pending is ignored; a refresh just stops its indicator.
        if (requestCallback != null) {
            if (isRefresh) {
                refreshLayout.refreshComplete();
            }
            return;
        } else {
            if (isRefresh) {
                // Reset before the request so that a refresh always asks for page 1.
                page = 1;
            }
            requestCallback = new MusicRecommendRequest() {
                @Override
                public void onFinish(boolean from_disk, String result, Object cache) {
                    handleResult(from_disk, result, (DefultMusicListBean) cache);
                }
                public void handleResult(boolean from_disk, String result, DefultMusicListBean bean) {
                    // On refresh the indicator stops and the old items are cleared before the new
                    // page is added, so the list is replaced rather than extended.
                    if (isRefresh) {
                        refreshLayout.refreshComplete();
                        adapter.clear();
                    }
                    if (from_disk) {
                        if (bean != null && bean.getList() != null && bean.getList().size() != 0) {
                            adapter.addAll(bean.getList());
                        }
                    } else {
                        // When from_disk is false, the result text is shown as a toast and any
                        // items already present stay.
                        ToastUtil.show(context, result);
                    }

                    // A full page means more may follow: with 20 items back load-more is enabled,
                    // with 13 it is disabled, and a missing bean or list disables it.
                    if (bean == null || bean.getList() == null) {
                        adapter.setLoadMoreEnabled(false);
                    } else {
                        adapter.setLoadMoreEnabled(bean.getList().size() >= Integer.valueOf("20"));
                    }

                    adapter.notifyDataSetChanged();
                    // Clearing the in-flight flag lets the next refresh or load-more through.
                    requestCallback = null;
                }
            };
            // The post-increment sends the current page and then advances it: the first call sends
            // "1" and leaves page at 2.
            requestCallback.loadRecommendList("" + page++, "20");
        }
    }

    private void initStatusBar() {
        // Full-screen layout with the navigation bar hidden; the instance is destroyed in
        // onDestroy.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }
}
