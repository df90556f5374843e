/*
 * Builds the preview's filter and beauty panel, where a tab group switches the content between a
 * one-row horizontal filter list (FilterAdapter), two face/eye sliders, and one skin slider, plus
 * loading and reload states for the list. Each slider reports changes to the PreviewSession
 * through RxBinding subscriptions, which skip the update while no session is set. Callers must
 * supply the session via setmPreviewSession and the name label via setmFilterNameTxt before item
 * clicks or flings, because those paths use both. The exposed mAllMainGestureDetector turns
 * horizontal flings into next or previous filter, wrapping at the list ends, and forwards single
 * taps to OnFilterClickListener. After the adapter reports loading finished, a Timer fades the
 * name label out on the UI thread.
 */
package com.lorleria.mvpowerui.view.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.FilterAdapter;
import com.yixia.muserecord.sensear.SenseArHelper;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession.InfoLoadStatus;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession.InfoType;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.view.UiSeeKBar;
import com.lorleria.mvpowerui.view.videoselect.lib.widget.BarAnimation;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.functions.Consumer;

public class PreviewFilterLayout extends RelativeLayout implements View.OnClickListener, FilterAdapter.FilterListener, FilterAdapter.LoadingFinishListener{
    /**
     * Minimum horizontal travel, in pixels, between the fling's down and up events.
     */
    private static final int DISTANCE = 100;
    /**
     * Minimum absolute horizontal fling velocity, in pixels per second as GestureDetector reports
     * it.
     */
    private static final int VELOCITY = 200;
    /**
     * Delay in milliseconds for the label update after a wrap-around fling and for hiding the
     * label after loading finishes.
     */
    private static final int DELAY_TIME = 300;
    private Context mContext;
    private PreviewSession mPreviewSession;
    public GestureDetector mAllMainGestureDetector;
    private List<FilterInfoBase> mFilterList;
    /**
     * Index in mFilterList of the filter whose name was last shown. It is set by onItemClick and
     * moved by flings, and while it is negative, flings do nothing.
     */
    private int mSelectFilterPos;
    private TextView mFilterNameTxt;

    private Handler mHandler;
    private FilterAdapter mFilterAdapter;  //滤镜
    private BarAnimation mFilterAnimation, mFilterAdjustAnimation;
    private  Animation mFilterTextScaleStart, mFilterTextScaleFinish;
    private DelayedTimerTask delayedTimerTask;
    private Timer delayerTimer;

    /**
     * 滤镜 美颜
     */
    private LinearLayout mBeautySkinLayout, mFaceAndEyesLayout, mFilterErrorLayout;
    private FrameLayout mFilterShowLayout,mFilterSeekLayout;
    private RelativeLayout mFilterLayout;  //滤镜的layout
    private UiSeeKBar mFilterSeekBar, mSkinBeautyBar;
    private RecyclerView mFilterRecycler;
    private RadioGroup mFilterRadioGroup;
    private RadioButton mFilterRadio, mFaceAndEyesRadio, mSkinBeautyRadio;
    private UiSeeKBar mFaceSeekBar, mEyesSeekBar;

    private Button mFreshLoad;  // 重新加载
    private View mLoadingBar;   // 正在加载进度条

    public PreviewFilterLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    /**
     * Order matters here: the views must be inflated and found before listeners, the adapter and
     * the animations attach to them. mContext is also cast to Activity later, so it must be an
     * Activity.
     */
    private void setContentView(Context mContext) {
        this.mContext = mContext;
        mHandler = new Handler();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.preview_filter_layout, this);
        initViews();
        initListener();
        initFilterLayout();
        initAnimator();
    }

    /**
     * 不同点击按钮切换效果
     */
    private void initFilterLayout() {
        // One span with horizontal orientation gives a single scrolling row of filters.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL); //让其水平方向显示
        mFilterRecycler.setLayoutManager(layoutManager);
        // mPreviewSession is still null at construction time, so the adapter receives the real
        // session later through setmPreviewSession.
        mFilterAdapter = new FilterAdapter((Activity) mContext, layoutManager, mFilterRecycler, mPreviewSession);
        mFilterAdapter.setEffectAdapter(this);  //设置点击监听
        mFilterAdapter.setLoadingListener(this);
        mFilterRecycler.setAdapter(mFilterAdapter);
        // Switches the panel content to match the selected tab. An id matching none of the three
        // tabs changes nothing.
        com.jakewharton.rxbinding2.widget.RxRadioGroup.checkedChanges(mFilterRadioGroup).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer checkedId) throws Exception {
                if (checkedId == R.id.rb_filter) {
                    showFilterLayout();
                } else if (checkedId == R.id.rb_face_and_eyes) {
                    showFaceAndEyesLayout();
                } else if (checkedId == R.id.rb_skin_beauty) {
                    showSkinBeautyLayout();
                }
            }
        });

        // Checks the filter tab, so the filter list is the first content shown.
        mFilterRadioGroup.check(R.id.rb_filter);
    }

    /**
     * 设置控件的动画等. 找资源初始化...
     */
    private void initAnimator() {

            mFilterTextScaleStart = AnimationUtils.loadAnimation(mContext, R.anim.filter_text_scale_loading_start);
            mFilterTextScaleFinish = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
            // mFilterLayout is this view, so this animation slides the whole panel.
            mFilterAnimation = new BarAnimation(mFilterLayout, 1, false);
        mFilterLayout.setVisibility(View.GONE);

    }

    private void initViews() {

            mFilterLayout = this; // the panel slid in and out is this layout
            mFilterErrorLayout = (LinearLayout) findViewById(R.id.filter_error_layout);
            mFilterSeekLayout = (FrameLayout) findViewById(R.id.layout_filter_seek); //seekbar的 layout
            mFilterSeekBar = (UiSeeKBar) findViewById(R.id.seek_filter);
            mFilterRadioGroup = (RadioGroup) findViewById(R.id.rg_list_tag);
            mFilterRadio = (RadioButton) findViewById(R.id.rb_filter);
            mFaceAndEyesRadio = (RadioButton) findViewById(R.id.rb_face_and_eyes);
            mSkinBeautyRadio = (RadioButton) findViewById(R.id.rb_skin_beauty);

            mFilterRecycler = (RecyclerView) findViewById(R.id.preview_filter_recyclerView);
            mFreshLoad = (Button) findViewById(R.id.btn_view_reload);
            mLoadingBar = findViewById(R.id.view_loading_progressbar);
            mFaceAndEyesLayout = (LinearLayout) findViewById(R.id.ll_thin_and_eyes);
            mFaceSeekBar = (UiSeeKBar) findViewById(R.id.seekBarThin);
            mEyesSeekBar = (UiSeeKBar) findViewById(R.id.seekBarEyes);
            mBeautySkinLayout = (LinearLayout) findViewById(R.id.ll_beauty_skin);
            mSkinBeautyBar = (UiSeeKBar) findViewById(R.id.seek_skin);


        // Separate animation for the filter-strength slider, which is toggled per filter by
        // onAdjustClick.
        mFilterAdjustAnimation = new BarAnimation(mFilterSeekLayout, 1, false); // 控制调节滤镜效果的seekbar
    }

    //滤镜是滤镜类型列表
    private void showFilterLayout() {
        // Each of the five show methods leaves exactly one of list, face/eyes sliders, skin
        // slider, loading bar or reload button visible.
        mFilterRecycler.setVisibility(View.VISIBLE);
        mFaceAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mFreshLoad.setVisibility(View.GONE);
    }

    //正在下载滤镜列表的样子
    public void showLoadingLayout() {
        mFilterRecycler.setVisibility(View.GONE);
        mFaceAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
        mFreshLoad.setVisibility(View.GONE);
    }

    //失败是重新加载列表的样子，
    public void showFailedLayout() {
        mFilterRecycler.setVisibility(View.GONE);
        mFaceAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mFreshLoad.setVisibility(View.VISIBLE);
    }

    //美型，两个滑动条
    private void showFaceAndEyesLayout() {
        // The strength slider belongs to the filter tab, so it is hidden when leaving that tab.
        if(mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }
        mFilterRecycler.setVisibility(View.GONE);
        mFaceAndEyesLayout.setVisibility(View.VISIBLE);
        mBeautySkinLayout.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mFreshLoad.setVisibility(View.GONE);
    }

    //美肤，一个滑动条
    private void showSkinBeautyLayout() {
        if(mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }
        mFilterRecycler.setVisibility(View.GONE);
        mFaceAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.VISIBLE);
        mLoadingBar.setVisibility(View.GONE);
        mFreshLoad.setVisibility(View.GONE);
    }

    public void setmPreviewSession(PreviewSession previewSession) {
        mPreviewSession = previewSession;
        // mPreviewSession is assigned first, so any change these setProgress calls report through
        // the slider subscriptions already finds a session. The sliders start from the values the
        // session has stored.
        mFaceSeekBar.setProgress(mPreviewSession.getFaceThinProgress());  //瘦脸
        mEyesSeekBar.setProgress(mPreviewSession.getEyesProgress());      //大眼
        mSkinBeautyBar.setProgress(mPreviewSession.getSkinProgress());  //磨皮
        mFilterAdapter.setPreviewSession(mPreviewSession);
    }

    public void setmFilterNameTxt(TextView mFilterNameTxt) {
        this.mFilterNameTxt = mFilterNameTxt;
    }

    /**
     * 设置监听类型。
     */
    private void initListener() {
        mFreshLoad.setOnClickListener(this);
        // Null checks are needed because sliders can fire before setmPreviewSession runs.
        com.jakewharton.rxbinding2.widget.RxSeekBar.changes(mFilterSeekBar).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mPreviewSession != null) {
                    mPreviewSession.setFilterStrength(integer);
                }
            }
        });
        //用于来覆盖整个布局，切换到下一个滤镜和上一个滤镜
        mAllMainGestureDetector = new GestureDetector(mContext, mAllMainGestureListener);
        com.jakewharton.rxbinding2.widget.RxSeekBar.changes(mFaceSeekBar).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mPreviewSession != null) {
                    mPreviewSession.setFaceThinStrength(integer);
                }
            }
        });
        com.jakewharton.rxbinding2.widget.RxSeekBar.changes(mEyesSeekBar).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mPreviewSession != null) {
                    mPreviewSession.setEyesStrength(integer);
                }
            }
        });
        com.jakewharton.rxbinding2.widget.RxSeekBar.changes(mSkinBeautyBar).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mPreviewSession != null) {
                    mPreviewSession.setSkinStrength(integer);
                }
            }
        });
    }

    private GestureDetector.OnGestureListener mAllMainGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnFilterClickListener != null) {
                mOnFilterClickListener.onSingleTapUp();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //velocityX是向左向右的速度，如果向右超过200就到上一个类型
            if (!SenseArHelper.isNetworkAvailable(mContext) || (mFilterList == null || mFilterList.size() == 0)) {
                ToastHelper.getInstance().showToast(mContext, getResources().getString(R.string.network_error));
                return false;
            }
            float horizontalMinDistance = DISTANCE;
            float minHorizontalVelocity = VELOCITY;

            // Flings that move more vertically than horizontally are ignored. For example, dx 150
            // and dy 40 with velocityX -500 passes both thresholds as a left fling.
            if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
            } else {
                if (e1.getX() - e2.getX() > horizontalMinDistance && Math.abs(velocityX) > minHorizontalVelocity) {
                    onLeftFling();  //向左边滑动
                }
                if (e2.getX() - e1.getX() > horizontalMinDistance && Math.abs(velocityX) > minHorizontalVelocity) {
                    onRightFling();
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    public Boolean filterIsShow() {
        return (mFilterAnimation.isShow() ? true : false);
    }

    public void showFilterAnim(Boolean show) {
        if(show) {
            refreshFilterUI();
            mFilterAnimation.show();
        } else {
            mFilterAnimation.hide();
        }
    }

    private void refreshFilterUI() {
        //把上次的滤镜列表load进去
        if(mPreviewSession != null) {
            // Reloads the session's filter list only when the adapter is empty, then reselects the
            // session's current filter by id.
            if(mFilterAdapter.getItemCount() == 0) {
                loadFilterLayout(mPreviewSession.getFilterList());
            }
            //恢复之前的滤镜类型的位置，然后滑动到滤镜在之前选择的位置
            FilterInfoBase filterInfo = mPreviewSession.getCurrentFilter();
            if(filterInfo != null && mFilterAdapter != null) {
                mFilterAdapter.selectByFilterId(filterInfo.getId());
            }
        }
    }

    /**
     * Moves to the next filter. With 10 filters at position 3, it scrolls to 5, the position
     * becomes 4 and the label shows filter 4. At position 9 nothing scrolls, the position wraps to
     * 0, the list jumps to the start, and the label change is posted DELAY_TIME ms later.
     */
    private void onLeftFling() {
        if (mFilterAdapter != null && mSelectFilterPos > -1) {
            // recyclerview滑动
            int count = mSelectFilterPos + 2;
            if (count < mFilterList.size()) {
                mFilterRecycler.smoothScrollToPosition(count);
            }
            // 更新滤镜名称
            mSelectFilterPos++;
            if (mSelectFilterPos < mFilterList.size()) {
                changeFilterTxtAnim(mSelectFilterPos);
            } else {
                mSelectFilterPos = 0;
                mFilterRecycler.scrollToPosition(mSelectFilterPos);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeFilterTxtAnim(mSelectFilterPos);
                    }
                }, DELAY_TIME);
            }
        }
    }

    private void onRightFling() {
        // Moves to the previous filter, and requires the position to lie inside the list. From
        // position 0 nothing scrolls, the position wraps to size-1, the list jumps to the end, and
        // the label follows after DELAY_TIME ms.
        if (mFilterAdapter != null && mSelectFilterPos > -1 && mSelectFilterPos < mFilterList.size()) {
            // recyclerview滑动
            int count = mSelectFilterPos - 2;
            if (count > -1) {
                mFilterRecycler.smoothScrollToPosition(count);
            }
            // 更新滤镜名称
            mSelectFilterPos--;
            if (mSelectFilterPos > -1) {
                changeFilterTxtAnim(mSelectFilterPos);
            } else {
                mSelectFilterPos = mFilterList.size() - 1;
                mFilterRecycler.scrollToPosition(mSelectFilterPos);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeFilterTxtAnim(mSelectFilterPos);
                    }
                }, DELAY_TIME);
            }
        }
    }

    public void loadFilterLayout(List<FilterInfoBase> filterList) {
        // Uses mPreviewSession without a null check, so the session must be set first. The list is
        // ignored while its load status is Failed or Loading, and when it is null or empty, which
        // keeps any previous list.
        InfoLoadStatus status = mPreviewSession.getInfoLoadStatus(InfoType.FilterList); //获取状态，下载失败，下载中。
        if(status != InfoLoadStatus.Failed && status != InfoLoadStatus.Loading) { //在不是失败或加载的状态时会执行
            if (filterList != null && filterList.size() > 0) {
                mFilterList = filterList;
                mFilterAdapter.setFilters(filterList);
            }
        }
    }

    /**
     * pos must be a valid index into mFilterList. The adapter's selection is moved to match the
     * shown name.
     */
    private void changeFilterTxtAnim(int pos) {
        mFilterNameTxt.setVisibility(View.VISIBLE);
        mFilterNameTxt.setText(mFilterList.get(pos).getName());
        mFilterNameTxt.startAnimation(mFilterTextScaleStart);
        mFilterAdapter.selectPosition(pos);
    }

    @Override
    public void onClick(View v) {
        // The reload button switches to the loading state and asks the session to load the filter
        // list again. Without a session it does nothing.
        if (v.getId() == R.id.btn_view_reload) {
            if (mPreviewSession != null) {
                showLoadingLayout();
                mPreviewSession.loadInfo(InfoType.FilterList);
            }
        }
    }

    private OnFilterClickListener mOnFilterClickListener;
    public interface OnFilterClickListener {
        void onSingleTapUp();
    }
    public void setmOnFilterClickListener(OnFilterClickListener filterClickListener) {
        this.mOnFilterClickListener = filterClickListener;
    }

    @Override
    public void onItemClick(FilterInfoBase filterInfo, int position) {
        // Records the tapped index so later flings continue from here. The name is read from
        // mFilterList at that index, so the list must match the adapter's.
        mSelectFilterPos = position;
        if(mFilterAdjustAnimation.isShow() ) {
            mFilterAdjustAnimation.hide();
        }
        mFilterNameTxt.setVisibility(View.VISIBLE);
        mFilterNameTxt.setText(mFilterList.get(mSelectFilterPos).getName());
        mFilterNameTxt.startAnimation(mFilterTextScaleStart);
    }

    @Override
    public void onAdjustClick(int filterPercentage) {
        // Sets the strength slider to the filter's percentage, then toggles whether the slider
        // panel is shown.
        mFilterSeekBar.setProgress(filterPercentage);
        if(mFilterAdjustAnimation.isShow() ) {
            mFilterAdjustAnimation.hide();
        } else {
            mFilterAdjustAnimation.show();
        }
    }

    public void onLoadingStart() {
    }

    @Override
    public void onLoadingFinish() {
        // Each call starts a new Timer that runs the task once after DELAY_TIME ms on the Timer's
        // own thread.
        delayerTimer = new Timer();
        delayedTimerTask = new DelayedTimerTask();
        delayerTimer.schedule(delayedTimerTask, DELAY_TIME);
    }

    private class DelayedTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run off the UI thread, so the label change is passed to the Activity's
            // UI thread.
            if (mContext != null) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mFilterNameTxt.startAnimation(mFilterTextScaleFinish);
                        mFilterNameTxt.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

}
