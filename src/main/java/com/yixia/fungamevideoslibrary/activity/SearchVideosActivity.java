/*
 * Searches by a typed query and lists the matches. The search button, or Enter in the input, calls
 * performSearch, which sends the trimmed text with "50" through MusicSearchRequest. Its callback
 * then either fills the VideoAdapter or shows the empty view. Tapping a result with a non-empty
 * video URL opens MVMusicVideoActivity with its URL, mvid and start time, and the screen closes on
 * back or when a NewPublishVideoParameter event arrives on the main thread.
 */
package com.yixia.fungamevideoslibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.adapter.VideoAdapter;
import com.yixia.fungamevideoslibrary.bean.SearchMusicBean;
import com.yixia.fungamevideoslibrary.bean.VideoBean;
import com.yixia.fungamevideoslibrary.request.MusicSearchRequest;
import com.yixia.publish.model.NewPublishVideoParameter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;

public class SearchVideosActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView resultList;
    private TextView searchButton;
    private ImageView backButton;
    private EditText searchInput;
    private TextView emptyView;
    private VideoAdapter adapter;
    private ImmersionBar immersionBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_searchvideos;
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
        resultList = (RecyclerView)findViewById(R.id.list);
        searchButton = (TextView)findViewById(R.id.tv_search);
        backButton = (ImageView)findViewById(R.id.iv_back);
        searchInput = (EditText)findViewById(R.id.et_search);
        emptyView = (TextView) findViewById(R.id.tv_search_nothing);
    }

    @Override
    protected void initView() {
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setAdapter(adapter);
        // Search results arrive as one batch, so paging is turned off for this list.
        adapter.setLoadMoreEnabled(false);
        showKeyboardDelayed();
    }

    @Override
    protected void setListener() {
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setItemClickListener();
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter goes through the search button's click handling, so it follows the same
                // path as a tap; returning false leaves the key event unconsumed.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    searchButton.performClick();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_search){
            performSearch();
        }else if(v.getId() == R.id.iv_back){
            // The soft keyboard is hidden before the screen finishes.
            hideKeyboard();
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

    /**
     * Closes the search screen once a NewPublishVideoParameter event is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPublishVideoParameter param) {
        finish();
    }

    private void performSearch() {
        hideKeyboard();
        // An empty or whitespace-only query sends nothing, though the keyboard is still hidden.
        if(searchInput != null){
            String query = searchInput.getText().toString().trim();
            if(!TextUtils.isEmpty(query)){
                // The button stays unclickable until the callback runs, so taps cannot start a
                // second request while one is pending.
                searchButton.setClickable(false);
                new MusicSearchRequest() {
                    @Override
                    public void onFinish(boolean from_disk, String result, Object cache) {
                        handleSearchResult(from_disk, result, (SearchMusicBean) cache);
                    }
                    public void handleSearchResult(boolean from_disk, String result, SearchMusicBean bean) {
                        searchButton.setClickable(true);
                        // Results show only when from_disk is true and the list is non-null and
                        // non-empty; any other outcome shows the empty view, and INVISIBLE keeps
                        // the layout space of both views.
                        if (from_disk && bean != null && bean.getList() != null && bean.getList().size() != 0) {
                            showResults(bean.getList());
                            emptyView.setVisibility(View.INVISIBLE);
                            resultList.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            resultList.setVisibility(View.INVISIBLE);
                        }
                    }
                }.searchMusic(query, "50");
            }
        }
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(resultList, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Bounds check against the adapter's count; items without a video URL are ignored.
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

    private void showResults(List<VideoBean> videoList) {
        // Replaces the adapter contents; a null or empty list leaves the previous results in
        // place.
        if (videoList == null || videoList.size() == 0)
            return;
        adapter.clear();
        adapter.addAll(videoList);
        adapter.notifyDataSetChanged();
    }
    private void initStatusBar() {
        // Full-screen layout with the navigation bar hidden; the instance is destroyed in
        // onDestroy.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }
    private void hideKeyboard() {
        // Hides the soft keyboard attached to the input field's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }
    private void showKeyboardDelayed() {
        // Deferred 200 ms through the input view's message queue, so the keyboard request runs
        // after initView has finished setting up the views.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }
        }, 200);
    }
}
