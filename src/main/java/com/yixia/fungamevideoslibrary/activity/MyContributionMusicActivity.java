/*
 * Shows the user's own music videos in a two-column grid, loaded 10 per page by
 * MyMusicListRequest. Pull-to-refresh, load-more, an OK result from MyVideoPlayerActivity and a
 * finished publish all go through loadVideos. Publishing uses the embedded UpLoadContainFragment:
 * a NewPublishVideoParameter event on EventBus starts uploadVideo after 100 ms, and the fragment
 * calls onPublished back to refresh the list. While the fragment reports a publish, back asks for
 * confirmation and create-video shows a tip instead of opening VideoListActivity.
 */
package com.yixia.fungamevideoslibrary.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.toast.ToastUtil;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.adapter.MyVideoMusicAdapter;
import com.yixia.fungamevideoslibrary.bean.MyVideoMusicBean;
import com.yixia.fungamevideoslibrary.request.MyMusicListRequest;
import com.yixia.fungamevideoslibrary.fragment.UpLoadContainFragment;
import com.yixia.publish.model.NewPublishVideoParameter;
import com.yixia.xiaokaxiu.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;

/**
 * 玩音乐 — 我的视频列表
 */

public class MyContributionMusicActivity extends AppBaseActivity implements
        UpLoadContainFragment.PublishCallback {

    /**
     * Used for item clicks and checked in onActivityResult; the adapter is given the same value,
     * 100, as a literal.
     */
    private static int REQUEST_CODE = 100;
    private RecyclerView recyclerView;
    private MyVideoMusicAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    private RelativeLayout videoListLayout;
    private BaseRequest requestTask;
    private UpLoadContainFragment uploadFragment;
    private AlertDialog backDialog;
    /**
     * Last page number requested. It is reset to 0 on refresh and pre-incremented per request, so
     * pages go 1, 2, 3 and so on.
     */
    private int pageIndex = 0;
    /**
     * Recomputed only on refresh responses; load-more responses keep the previous value.
     */
    private int totalPages;


    @Override
    protected int getContentView() {
        return R.layout.activity_contribution_music;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        adapter = new MyVideoMusicAdapter(context);
        adapter.setRequestCode(100);

        // The first page is requested as soon as data is set up.
        loadVideos(true);
        return true;
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        videoListLayout = (RelativeLayout) findViewById(R.id.video_list);

        // The fragment comes from the layout's frame_publish slot and may be null, so every use
        // checks it.
        uploadFragment = (UpLoadContainFragment) getSupportFragmentManager().findFragmentById(R.id.frame_publish);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new tv.garvoza.base.recycler.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyVideoMusicBean bean = (MyVideoMusicBean) adapter.getItem(position);
                Intent intent = new Intent(context, MyVideoPlayerActivity.class);
                intent.putExtra("videoUrl", bean.getVideo_url());
                // mvid is sent as a long extra.
                intent.putExtra("mvid", (long)bean.getMvid());
                intent.putExtra("from",0);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadVideos(true);
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVideos(false);
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.create_video) {
            createVideo();
        } else if (view.getId() == R.id.back_im) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // While a publish is in progress, back opens a confirmation dialog instead of leaving.
        if (uploadFragment != null &&
                uploadFragment.isPublished()) {
            backDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.upload_video_dialog_title)
                    .setPositiveButton(ResUtil.getString(R.string.YXLOCALIZABLESTRING_68),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming clears the published flag and then finishes. The
                                    // negative button has no listener, so it only dismisses.
                                    uploadFragment.setPublished(false);
                                    finish();
                                }
                            })
                    .setNegativeButton(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10), null)
                    .create();

            backDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the dialog on destroy stops it from outliving the window.
        if (backDialog != null) {
            backDialog.cancel();
            backDialog = null;
        }
        if(immersionBar != null) {
            immersionBar.destroy();
        }

    }

    /**
     * Returns dividend divided by divide, rounded up, with a zero divisor treated as 1. For
     * example, divideCeil(10, 25) gives 25/10 = 2, and remainder 5 bumps it to 3. A negative
     * remainder is not above 0, so negative values truncate.
     */
    public int divideCeil(int divide, int dividend) {
        if (divide == 0) divide = 1;
        int ret = dividend / divide;
        return (dividend % divide > 0) ? ++ret : ret;
    }

    private void loadVideos(final boolean refresh) {

        // requestTask guards the in-flight request. A refresh or load-more issued while one is
        // pending is dropped, not queued.
        if (requestTask == null) {
            if (refresh) pageIndex = 0;

            requestTask = new MyMusicListRequest() {
                @Override
                public void onFinish(boolean status, String msg, Object data) {
                    onMyListResult(status, msg, (ResponseDataBean<MyVideoMusicBean>) data);
                }

                @Override
                public void onMyListResult(boolean status,
                                           String message,
                                           ResponseDataBean<MyVideoMusicBean> data) {
                    // The pull-to-refresh header is closed whether the request succeeded or
                    // failed.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }

                    if (refresh) {
                        // A refresh clears the adapter before adding the new first page.
                        adapter.clear();

                        // For example, getTotalPage() 25 gives totalPages 3.
                        if (data != null)
                            totalPages = divideCeil(10,
                                    data.getTotalPage());
                    }

                    // A failed or empty page hides the whole list, including the pull-to-refresh
                    // layout, when no items are loaded.
                    if (status && data != null && data.getList().size() != 0) {
                        videoListLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        adapter.addAll(data.getList());
                    } else if (adapter.getList() == null || adapter.getList().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        videoListLayout.setVisibility(View.GONE);
                    }

                    // For example, pageIndex 2 with totalPages 3 leaves load-more on. A failed
                    // status always turns it off.
                    adapter.setHasMore(status && pageIndex < totalPages);
                    adapter.notifyDataSetChanged();

                    if (adapter.getList() != null &&
                            adapter.getList().size() == 0) {
                    }

                    // Clearing the guard lets the next refresh or load-more run.
                    requestTask = null;
                }
            }.loadMyList(++pageIndex, 10);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NewPublishVideoParameter parameter) {
        // The upload is deferred 100 ms by posting to a view, so it runs on the main thread.
        findViewById(R.id.create_video).postDelayed(new Runnable() {
            @Override
            public void run() {
                com.yixia.libs.android.utils.Logger.log("jordan", "begin upload video");
                uploadVideo(parameter);
            }
        }, 100);

    }

    @Override
    public void onPublished() {
        loadVideos(true);
    }

    private void createVideo() {

        if (uploadFragment != null &&
                uploadFragment.isPublished()) {
            ToastUtil.show(this, getString(R.string.uploading_tips));
        } else {
            startActivity(new Intent(this, VideoListActivity.class));
        }

    }

    public void uploadVideo(NewPublishVideoParameter parameter) {
        // Without a parameter, a logged-in user or the fragment, the event is ignored silently.
        if (parameter != null && LoginManager.isLoggedIn() &&
                uploadFragment != null) {
            uploadFragment.showPublishFragment(parameter, this);
        }
    }

    private ImmersionBar immersionBar;

    /**
     * Full screen with the navigation bar hidden, reapplied on every resume.
     */
    private void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);//隐藏导航栏
        immersionBar.init();
    }


    @Override
    protected void onResume() {
        super.onResume();

        initStatusBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the player screen reloads the list from page 1.
        if (requestCode == REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            loadVideos(true);
        }
    }
}
