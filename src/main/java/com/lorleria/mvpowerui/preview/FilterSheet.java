/*
 * Controls a bottom sheet with three tabs chosen through a RadioGroup: a horizontal filter list
 * fed by FilterAdapter, thin-face and eye sliders, and a skin slider, plus loading and reload
 * states for the list. Slider changes are written straight into the PreviewSession, and
 * setPreviewSession pushes the session's stored values back into the sliders. Horizontal flings
 * step the selected filter forward or back with wraparound. A hint TextView shows the filter name,
 * and a timer hides it after the adapter reports that loading finished. setHintView and
 * setPreviewSession must be called before flings or item clicks touch the hint, and before show
 * fills the list.
 */
package com.lorleria.mvpowerui.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.FilterAdapter;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.yixia.muserecord.sensear.SenseArHelper;
import com.lorleria.mvpowerui.view.UiSeeKBar;
import com.lorleria.mvpowerui.view.videoselect.lib.widget.BarAnimation;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.functions.Consumer;

public class FilterSheet implements
        View.OnClickListener,
        FilterAdapter.FilterListener,
        FilterAdapter.LoadingFinishListener {

    private View filterLayout;
    private SheetListener sheetListener;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout errorLayout;
    private FrameLayout seekLayout;
    private UiSeeKBar filterSeekBar;
    private RadioGroup tagGroup;
    private RecyclerView filterList;
    private Button reloadButton;
    private View loadingView;
    // thin & eyes
    private LinearLayout thinEyesLayout;
    private UiSeeKBar thinSeekBar;
    private UiSeeKBar eyesSeekBar;
    // skin
    private LinearLayout skinLayout;
    private UiSeeKBar skinSeekBar;

    /**
     * Position of the current filter in filterInfos. Item clicks set it, flings move it, and it
     * starts at 0.
     */
    private int selectedIndex;
    /**
     * Null until setPreviewSession; the slider consumers and refreshAdapter check for that.
     */
    private PreviewSession previewSession;
    private FilterAdapter adapter;
    private BarAnimation barAnimation;
    private Context context;
    /**
     * Assigned only by setFilterList with a non-empty list, so flings treat null or empty as not
     * loaded.
     */
    private List<FilterInfoBase> filterInfos;
    /**
     * Posts the delayed selection that follows a wraparound jump.
     */
    private Handler handler;
    private TextView hintText;
    private Animation showAnimation;
    private Animation fadeOutAnimation;
    /**
     * A new Timer and task are created each time loading finishes.
     */
    private Timer timer;
    private HideHintTask hideTask;

    /**
     * The root view's context must be an Activity, because setupList and HideHintTask cast it.
     */
    public FilterSheet(View rootView) {
        context = rootView.getContext();
        handler = new Handler();
        filterLayout = rootView.findViewById(R.id.filter_layout);
        bindViews();
        bindSeekBars();
        setupList();
        loadAnimations();
    }

    private void bindViews() {
        sheetBehavior = BottomSheetBehavior.from(filterLayout);
        errorLayout = filterLayout.findViewById(R.id.filter_error_layout);

        seekLayout = filterLayout.findViewById(R.id.layout_filter_seek);
        filterSeekBar = filterLayout.findViewById(R.id.seek_filter);

        tagGroup = filterLayout.findViewById(R.id.rg_list_tag);
        filterList = filterLayout.findViewById(R.id.preview_filter_recyclerView);
        reloadButton = filterLayout.findViewById(R.id.btn_view_reload);
        loadingView = filterLayout.findViewById(R.id.view_loading_progressbar);

        // thin & eyes
        thinEyesLayout = filterLayout.findViewById(R.id.ll_thin_and_eyes);
        thinSeekBar = filterLayout.findViewById(R.id.seekBarThin);
        eyesSeekBar = filterLayout.findViewById(R.id.seekBarEyes);

        // beauty skin
        skinLayout = filterLayout.findViewById(R.id.ll_beauty_skin);
        skinSeekBar = filterLayout.findViewById(R.id.seek_skin);

        barAnimation = new BarAnimation(seekLayout, 1, false);
    }

    private void setupList() {
        // One span in horizontal orientation lays the filters out as a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        // previewSession is still null here; setPreviewSession later hands the adapter the real
        // session.
        adapter = new FilterAdapter((Activity) context, layoutManager, filterList, previewSession);
        adapter.setEffectAdapter(this);
        adapter.setLoadingListener(this);
        filterList.setAdapter(adapter);

        // checkedChanges emits the current checked id on subscribe. Subscribing before the check
        // below means that check also runs showFilterList.
        RxRadioGroup.checkedChanges(tagGroup)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer selected) throws Exception {
                        if (selected == R.id.rb_filter) {
                            showFilterList();
                        } else if (selected == R.id.rb_face_and_eyes) {
                            showThinEyes();
                        } else if (selected == R.id.rb_skin_beauty) {
                            showSkin();
                        }
                    }
                });
        tagGroup.check(R.id.rb_filter);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only collapse and hide are reported; expanding tells the listener nothing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (sheetListener != null) {
                        sheetListener.onSheetCollapsed();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setSheetListener(SheetListener listener) {
        sheetListener = listener;
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.filter_text_scale_loading_start);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fadeout);
    }

    /**
     * 将滤镜内容设置成可见，其它内容隐藏
     */
    private void showFilterList() {
        // Each of these show methods sets all five areas, so exactly one of them is visible
        // afterward.
        filterList.setVisibility(View.VISIBLE);
        thinEyesLayout.setVisibility(View.GONE);
        skinLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * 显示滤镜加载进度条
     */
    public void showLoading() {
        filterList.setVisibility(View.GONE);
        thinEyesLayout.setVisibility(View.GONE);
        skinLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
    }

    public void showError() {
        filterList.setVisibility(View.GONE);
        thinEyesLayout.setVisibility(View.GONE);
        skinLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    private void showThinEyes() {
        // The filter-strength bar belongs to the filter tab, so it is closed when leaving that
        // tab.
        if (barAnimation.isShow()) {
            barAnimation.hide();
        }

        filterList.setVisibility(View.GONE);
        thinEyesLayout.setVisibility(View.VISIBLE);
        skinLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    private void showSkin() {
        if (barAnimation.isShow()) {
            barAnimation.hide();
        }

        filterList.setVisibility(View.GONE);
        thinEyesLayout.setVisibility(View.GONE);
        skinLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
    }

    /**
     * RxSeekBar.changes also emits programmatic changes, and the session is already set, so these
     * setProgress calls write the same values back into it.
     */
    public void setPreviewSession(PreviewSession session) {
        previewSession = session;
        thinSeekBar.setProgress(previewSession.getThinValue());
        eyesSeekBar.setProgress(previewSession.getEyesValue());
        skinSeekBar.setProgress(previewSession.getSkinValue());
        adapter.setPreviewSession(previewSession);
    }

    public void setHintView(TextView hintView) {
        hintText = hintView;
    }

    /**
     * changes emits the current progress on subscribe, but previewSession is still null then, so
     * nothing is written.
     */
    private void bindSeekBars() {
        reloadButton.setOnClickListener(this);
        RxSeekBar.changes(filterSeekBar)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        if (previewSession != null) {
                            previewSession.setFilterValue(value);
                        }
                    }
                });

        RxSeekBar.changes(thinSeekBar)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        if (previewSession != null) {
                            previewSession.setThinValue(value);
                        }
                    }
                });

        RxSeekBar.changes(eyesSeekBar)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        if (previewSession != null) {
                            previewSession.setEyesValue(value);
                        }
                    }
                });

        RxSeekBar.changes(skinSeekBar)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        if (previewSession != null) {
                            previewSession.setSkinValue(value);
                        }
                    }
                });
    }

    /**
     * 展示滤镜选择界面。
     */
    public void show() {
        // Fills and selects the list before expanding.
        refreshAdapter();
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hide() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Dragging or settling states count as not showing.
     */
    public boolean isShowing() {
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * The list comes from the session only while the adapter is empty; afterward only the
     * selection is refreshed, by filter id.
     */
    private void refreshAdapter() {
        if (previewSession == null)
            return;
        // reload latest filter list
        if (adapter.getItemCount() == 0) {
            setFilterList(previewSession.getFilterList());
        }
        FilterInfoBase filter = previewSession.getCurrentFilter();
        if (filter != null && adapter != null) {
            adapter.selectByFilterId(filter.getId());
        }
    }

    public void handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // An empty list shows the same network error toast as a missing network.
        if (!SenseArHelper.isNetworkAvailable(context) || null == filterInfos || filterInfos.size() == 0) {
            ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.network_error));
            return;
        }

        if (null == e1 || null == e2) {
            return;
        }

        // A mostly vertical fling is ignored. A horizontal one needs more than 100 px of travel
        // and a speed above 200. A swipe from x 500 to 350 at -800 gives 150, so it steps to the
        // next filter.
        if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
            return;
        }
        if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
            scrollToNext();
        }
        if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
            scrollToPrevious();
        }
    }

    /**
     * Smooth-scrolls to two items past the current one when that index exists, then advances. Past
     * the end it wraps to 0, jumps without animation and selects 300 ms later. With 5 filters at
     * index 4, no scroll happens, the index becomes 5, and it wraps to 0.
     */
    private void scrollToNext() {
        // An index of -1 or below means no valid selection.
        if (adapter == null || selectedIndex <= -1)
            return;

        int pos = selectedIndex + 2;
        if (pos < filterInfos.size())
            filterList.smoothScrollToPosition(pos);

        if (++selectedIndex < filterInfos.size()) {
            selectFilter(selectedIndex);
        } else {
            selectedIndex = 0;
            filterList.scrollToPosition(selectedIndex);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectFilter(selectedIndex);
                }
            }, 300);
        }
    }

    /**
     * Mirrors scrollToNext. From index 0 it drops to -1 and wraps to the last filter, jumping
     * there and selecting 300 ms later.
     */
    private void scrollToPrevious() {
        if (adapter == null || selectedIndex <= -1 || selectedIndex >= filterInfos.size())
            return;

        int pos = selectedIndex - 2;
        if (pos > -1)
            filterList.smoothScrollToPosition(pos);

        if (--selectedIndex > -1) {
            selectFilter(selectedIndex);
        } else {
            selectedIndex = filterInfos.size() - 1;
            filterList.scrollToPosition(selectedIndex);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectFilter(selectedIndex);
                }
            }, 300);
        }
    }

    public void setFilterList(List<FilterInfoBase> filters) {
        // Ignores lists while the session reports the filter list as loading or failed, and
        // ignores null or empty lists, so filterInfos keeps the last accepted list.
        PreviewSession.InfoLoadStatus infoLoadStatus = previewSession.getInfoLoadStatus(PreviewSession.InfoType.FilterList);
        if (infoLoadStatus == PreviewSession.InfoLoadStatus.Failed
                || infoLoadStatus == PreviewSession.InfoLoadStatus.Loading) {
            return;
        }

        if (null == filters || filters.size() <= 0) {
            return;
        }
        filterInfos = filters;
        adapter.setFilters(filterInfos);
    }

    /**
     * 选择指定的滤镜，并执行相关的提示效果
     *
     * @param index 滤镜在列表中的索引位置
     */
    private void selectFilter(int index) {
        // hintText must already be set through setHintView.
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(filterInfos.get(index).getName());
        hintText.startAnimation(showAnimation);

        adapter.selectPosition(index);
    }

    @Override
    public void onClick(View view) {
        // Reloading needs a session. It switches to the loading state and asks the session to
        // fetch the filter list again.
        if (view.getId() == R.id.btn_view_reload && null != previewSession) {
            showLoading();
            previewSession.requestInfo(PreviewSession.InfoType.FilterList);
        }
    }

    @Override
    public void onItemClick(FilterInfoBase filter, int position) {
        // Keeps the fling position in step with taps, so the next fling continues from the tapped
        // filter.
        selectedIndex = position;
        if (barAnimation.isShow()) {
            barAnimation.hide();
        }

        hintText.setVisibility(View.VISIBLE);
        hintText.setText(filterInfos.get(position).getName());
        hintText.startAnimation(showAnimation);
    }

    @Override
    public void onAdjustClick(int progress) {
        // Each call sets the strength bar and toggles its visibility.
        filterSeekBar.setProgress(progress);
        if (barAnimation.isShow()) {
            barAnimation.hide();
        } else {
            barAnimation.show();
        }
    }

    @Override
    public void onLoadingFinish() {
        // Hides the hint 300 ms later on the timer's thread.
        timer = new Timer();
        hideTask = new HideHintTask();
        timer.schedule(hideTask, 300);
    }

    private class HideHintTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs off the main thread, so the view changes go through runOnUiThread.
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hintText.startAnimation(fadeOutAnimation);
                        hintText.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
