/*
 * Builds a sticker panel from an inflated layout: a row of category tabs, a five-column sticker
 * grid, a three-step strength seek bar and loading, reload and list-refresh overlays, all driven
 * by a PreviewSession. The constructors inflate and wire the views; setmPreviewSession must be
 * called next, because tab clicks, the reload buttons and the sticker refresh read the session
 * directly. changeStickerLayout turns the session's category load status or list into overlays or
 * tabs and marks the session's selected category. addStickersMap caches each category's stickers
 * in mMaterialMap and feeds them to the adapter, and a tab click reads that cache back. Adapter
 * callbacks toggle the action tip image and the adjust layout.
 */
package com.lorleria.mvpowerui.view.preview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.StickerAdapter;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.image.FrescoImageLoader;
import com.lorleria.mvpowerui.image.TopSpacingDecoration;
import com.lorleria.mvpowerui.view.videoselect.lib.widget.BarAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the reload and refresh buttons and as the StickerAdapter's
 * action listener, so adapter events land in the overrides at the end of the class.
 */
public class PreviewStickersLayout extends RelativeLayout implements View.OnClickListener, StickerAdapter.StickerActionListener {
    private OnStickersClickListener mOnStickersClickListener;
    /**
     * Cast to Activity when the adapter is built, so the view must be created with an Activity
     * context or construction throws ClassCastException.
     */
    private Context mContext;

    private LinearLayout mStickerShowLayout;                    // 贴纸选择Layout
    private RelativeLayout mStickerLoadingErrorLayout;
    private LinearLayout mStickerGroupLayout;                   // 贴纸分组Layout
    private LinearLayout mStickerAdjustLayout;                   // 调节强度布局
    private RecyclerView mStickerRecyclerView;
    private StickerAdapter mStickerAdapter;
    /**
     * Parallel to mCostumeGroupList: tab i shows category i and has view id i, which is how the
     * tab click handler finds its category.
     */
    private SimpleDraweeView[] mCostumeGroupView;
    private ImageView mActionTipImage;

    /* stickers animation */
    private RelativeLayout mStickerLayout;
    private BarAnimation mStickerAnimation;
    private RelativeLayout mStickerLoadingLayout;           // 贴纸列表加载中...
    private RelativeLayout mStickerReloadLayout;            // 贴纸组刷新失败
    private RelativeLayout mStickerListRefreshLayout;       // 贴纸列表刷新失败
    private ImageView mListRefreshBtn;                      // 贴纸列表刷新按钮
    private Button mReloadBtn;                               // 贴纸组重新加载
    /* 调节 */
    private SeekBar mStickerSeekBar;

    // 贴纸分组
    private List<StickerCategoryInfoBase> mCostumeGroupList;
    /**
     * Keyed by category id, filled by addStickersMap and read when a tab is clicked.
     */
    private Map<String, List<ItemInfoBase>> mMaterialMap;
    /**
     * Holds the id of the sticker last tapped in the grid, as reported by onItemClick.
     */
    private String mSelectSticker = "";
    private PreviewSession mPreviewSession;
    /**
     * The category of the last clicked tab; the list refresh button reloads it, and it stays null
     * until a tab has been clicked.
     */
    private StickerCategoryInfoBase mCurInfo;

    public PreviewStickersLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewStickersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewStickersLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    /**
     * Order matters: the layout must be inflated before findViewById can find anything, and the
     * buttons must be found before initListener attaches listeners to them.
     */
    private void setContentView(Context pContext) {
        this.mContext = pContext;
        LayoutInflater.from(pContext).inflate(R.layout.preview_sticker_layout, this);
        initViews();
        initListener();
        initStickerLayoutView();
    }

    private void initViews() {
        // 贴纸 views
        mStickerShowLayout = (LinearLayout) findViewById(R.id.sticker_show_layout);
        mStickerLoadingErrorLayout = (RelativeLayout) findViewById(R.id.sticker_loading_error_layout);
        mStickerSeekBar = (SeekBar) findViewById(R.id.sb_sticker_seekBar);
        mStickerGroupLayout = (LinearLayout) findViewById(R.id.ll_sticker_group_tag);
        mStickerRecyclerView = (RecyclerView) findViewById(R.id.sticker_recyclerView);
        mStickerAdjustLayout = (LinearLayout) findViewById(R.id.ll_adjust_layout);
        mActionTipImage = (ImageView) findViewById(R.id.iv_action_tip);

        // stickers animation
        mStickerLayout = (RelativeLayout) findViewById(R.id.sticker_layout);
        mStickerLoadingLayout = (RelativeLayout) findViewById(R.id.view_loading_relative_layout);
        mStickerReloadLayout = (RelativeLayout) findViewById(R.id.view_reload_layout);
        mStickerListRefreshLayout = (RelativeLayout)findViewById(R.id.view_list_failed_layout);
        // 贴纸列表刷新按钮
        mListRefreshBtn = (ImageView) findViewById(R.id.iv_refresh_sticker_list_btn);
        mReloadBtn = (Button) findViewById(R.id.btn_view_reload);
    }

    /**
     * Maps the stored level back to the bar's snap points: level 2 gives 100, level 1 gives 50,
     * and any other value gives 0, matching what adjustStickersSeekBar writes.
     */
    public void setmPreviewSession(PreviewSession pSession) {
        mPreviewSession = pSession;
        int showStickerType = mPreviewSession.getStickerLevel();
        if (showStickerType == 2) {
            mStickerSeekBar.setProgress(100);
        } else if (showStickerType == 1) {
            mStickerSeekBar.setProgress(50);
        } else {
            mStickerSeekBar.setProgress(0);
        }
        // The adapter was created in initStickerLayoutView while mPreviewSession was still null,
        // so it gets the session here.
        mStickerAdapter.setSession(pSession);
    }

    private void initListener() {
        mReloadBtn.setOnClickListener(this);
        mListRefreshBtn.setOnClickListener(this);

        mStickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag is handled, so the bar snaps and the session level
                // changes once per gesture, not on every progress step.
                adjustStickersSeekBar(seekBar.getProgress());
            }
        });
    }

    // 将进度吸附到 0 / 50 / 100 三档
    private void adjustStickersSeekBar(int progress) {
        // For example, progress 68 snaps to 100 with level 2, 67 and 34 snap to 50 with level 1,
        // and 33 snaps to 0 with level 0. The session is updated only if it has been set.
        if (progress > 67) {
            mStickerSeekBar.setProgress(100);
            if (mPreviewSession != null) {
                mPreviewSession.setStickerLevel(2);
            }
        } else if (progress <= 33) {
            mStickerSeekBar.setProgress(0);
            if (mPreviewSession != null) {
                mPreviewSession.setStickerLevel(0);
            }
        } else {
            mStickerSeekBar.setProgress(50);
            if (mPreviewSession != null) {
                mPreviewSession.setStickerLevel(1);
            }
        }
    }

    private void initStickerLayoutView() {
        mMaterialMap = new HashMap<String, List<ItemInfoBase>>();
        // Six dp of top spacing goes between the grid items.
        int space = ScreenUtils2.dp2px(mContext, 6);
        mStickerRecyclerView.addItemDecoration(new TopSpacingDecoration(space));
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mStickerRecyclerView.setLayoutManager(layoutManager);
        // mPreviewSession is still null at this point; setmPreviewSession passes the session to
        // the adapter later.
        mStickerAdapter = new StickerAdapter((Activity) mContext, mPreviewSession);
        mStickerAdapter.setActionListener(this);
        mStickerRecyclerView.setAdapter(mStickerAdapter);
        // stickers show animation
        if (mStickerAnimation == null) {
            mStickerAnimation = new BarAnimation(mStickerLayout, 1, false);
            mStickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取服饰分组Tab
     */
    public void changeStickerLayout(List<StickerCategoryInfoBase> pList) {
        // Does nothing until a session is set. A Failed or Loading status for the category list
        // wins over the passed list. When neither applies and the list is null or empty, the
        // overlays are left as they are and no tabs are built.
        if (mPreviewSession != null) {
            PreviewSession.InfoLoadStatus status = mPreviewSession.getInfoLoadStatus(PreviewSession.InfoType.StickerCategoryList);
            if (status == PreviewSession.InfoLoadStatus.Failed) {
                mStickerLoadingLayout.setVisibility(View.GONE);
                mStickerReloadLayout.setVisibility(View.VISIBLE);
                mStickerListRefreshLayout.setVisibility(View.GONE);
            } else if (status == PreviewSession.InfoLoadStatus.Loading) {
                mStickerLoadingLayout.setVisibility(View.VISIBLE);
                mStickerReloadLayout.setVisibility(View.GONE);
                mStickerListRefreshLayout.setVisibility(View.GONE);
            } else if (pList != null && pList.size() > 0) {
                mStickerLoadingLayout.setVisibility(View.GONE);
                mStickerReloadLayout.setVisibility(View.GONE);
                mStickerListRefreshLayout.setVisibility(View.GONE);
                mCostumeGroupList = pList;
                createCostumeTab(mCostumeGroupList);
            }
        }
    }

    /**
     * Each of these three methods makes exactly one overlay visible and hides the other two.
     */
    public void showLoadingLayout() {
        mStickerLoadingLayout.setVisibility(View.VISIBLE);
        mStickerReloadLayout.setVisibility(View.GONE);
        mStickerListRefreshLayout.setVisibility(View.GONE);
    }

    public void showCategoryFailedLayout() {
        mStickerLoadingLayout.setVisibility(View.GONE);
        mStickerReloadLayout.setVisibility(View.VISIBLE);
        mStickerListRefreshLayout.setVisibility(View.GONE);
    }

    public void showListFailedLayout() {
        mStickerLoadingLayout.setVisibility(View.GONE);
        mStickerReloadLayout.setVisibility(View.GONE);
        mStickerListRefreshLayout.setVisibility(View.VISIBLE);
    }

    // 设置贴纸分组
    private void createCostumeTab(List<StickerCategoryInfoBase> pList) {
        // With a null or empty list no tabs are built, but selectStickerTab still runs and exits
        // early if no tab array exists yet.
        if (pList != null && pList.size() > 0) {
            int groupItemsCount = pList.size();
            mCostumeGroupView = new SimpleDraweeView[groupItemsCount];
            for (int i = 0; i < groupItemsCount; i++) {
                StickerCategoryInfoBase info = pList.get(i);
                mCostumeGroupView[i] = new SimpleDraweeView(mContext);
                // The view id is the list index, which mCostumeClick uses to find the category for
                // a clicked tab.
                mCostumeGroupView[i].setId(i);
                mCostumeGroupView[i].setFocusable(true);
                mCostumeGroupView[i].setClickable(true);
                mCostumeGroupView[i].setMaxWidth(ScreenUtils2.dp2px(mContext, 50));
                // Selectable categories show a local icon resource; all others load their icon URL
                // through Fresco, with the same highlight drawable as placeholder.
                if (info.isSelectable()) {
                    mCostumeGroupView[i].setImageResource(info.getIconRes());
                    mCostumeGroupView[i].getHierarchy().setPlaceholderImage(R.drawable.sticker_my_btn_highlight);
                } else {
                    FrescoImageLoader.getInstance().loadUrlWithPlaceholder(mCostumeGroupView[i], info.getIconUrl(),
                            R.drawable.sticker_my_btn_highlight);
                }
                // Each tab is 50 by 44 dp with a layout weight of 17, centered, with 10 dp of
                // padding on every side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils2.dp2px(mContext, 50),
                        ScreenUtils2.dp2px(mContext, 44), 17);
                params.gravity = Gravity.CENTER;
                mCostumeGroupView[i].setLayoutParams(params);
                int space = ScreenUtils2.dp2px(mContext, 10);
                mCostumeGroupView[i].setPadding(space, space, space, space);
                mStickerGroupLayout.addView(mCostumeGroupView[i]);
                mCostumeGroupView[i].setOnClickListener(mCostumeClick);
            }
        }
        selectStickerTab();
    }

    // 贴纸组点击事件
    private View.OnClickListener mCostumeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id bound check ignores clicks whose view id falls outside the current category
            // list.
            if (mCostumeGroupList.size() > view.getId()) {
                StickerCategoryInfoBase info = mCostumeGroupList.get(view.getId());
                if (info != null) {
                    String cur_category = info.getCategoryId();
                    int count = mCostumeGroupList.size();
                    for (int i = 0; i < count; i++) {
                        StickerCategoryInfoBase tempInfo = mCostumeGroupList.get(i);
                        // Every entry's getCategoryId() must be non-null. Each tab sharing the clicked id
                        // gets the selected background and every other tab is cleared. The cached
                        // list for the category may be null if addStickersMap has not run for it
                        // yet, and then the adapter keeps its current stickers.
                        if (tempInfo.getCategoryId().equals(cur_category)) {
                            List<ItemInfoBase> pList = mMaterialMap.get(cur_category);
                            mCurInfo = tempInfo;
                            // The session is asked to load the clicked category while the adapter
                            // is immediately given any list already cached for it.
                            mPreviewSession.loadStickerCategory(mCurInfo);
                            updateSelectSticker(pList);
                            if (tempInfo.isSelectable()) {
                                mCostumeGroupView[i].setBackgroundResource(R.drawable.sticker_selected_icon);
                            } else {
                                mCostumeGroupView[i].setBackgroundResource(R.drawable.sticker_selected_icon);
                            }
                        } else if (mCostumeGroupView != null && mCostumeGroupView.length > 0){
                            if (tempInfo.isSelectable()) {
                                mCostumeGroupView[i].setBackgroundResource(0);
                            } else {
                                mCostumeGroupView[i].setBackgroundResource(0);
                            }
                        }
                    }
                }
            }
        }
    };

    // 添加一个分组下的贴纸
    public void addStickersMap(String groupName) {
        // Does nothing without a session. The fetched list is cached and shown even when it
        // belongs to a category other than the selected tab.
        if (mPreviewSession != null) {
            List<ItemInfoBase> list = mPreviewSession.getStickerList(groupName);
            // The key must equal the category's getCategoryId() for a tab click to find this list. A
            // later call for the same group replaces the earlier entry.
            mMaterialMap.put(groupName, list);
            updateSelectSticker(list);
        }
    }

    // 当前选中贴纸
    private void updateSelectSticker(List<ItemInfoBase> list) {
        // A null or empty list leaves the adapter untouched. The selected id is set before the
        // stickers so the adapter already knows which one to highlight when the list arrives.
        if (list != null && list.size() > 0) {
            ItemInfoBase oldInfo = mPreviewSession.getSelectedSticker();
            // Skips the highlight when the session has no selected sticker or its id is null or
            // empty.
            if (oldInfo != null && !TextUtils.isEmpty(oldInfo.getId())) {
                mStickerAdapter.setSelectedStickerId(oldInfo.getId());
            }
            mStickerAdapter.setStickers(list);
        }
    }

    /**
     * Reports BarAnimation's own shown state, not the view's visibility.
     */
    public Boolean stickersIsShow() {
        if (mStickerAnimation.isShow()) {
            return true;
        } else {
            return false;
        }
    }

    public void showStickersAnim(Boolean isShow) {
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        if (isShow) {
            mStickerAnimation.show();
        } else {
            mStickerAnimation.hide();
        }
    }

    // 选择贴纸组
    private void selectStickerTab() {
        // Returns without marking anything when there is no session, no selected category, no tabs
        // yet, or the selected category has a null id.
        if (mPreviewSession != null) {
            StickerCategoryInfoBase info = mPreviewSession.getSelectedStickerCategory();
            if (info != null && mCostumeGroupView != null) {
                String category = info.getCategoryId();
                if (category == null) {
                    return;
                }
                // Only the first category whose getCategoryId() matches is marked. A non-empty
                // description is loaded as an image URL with sticker_no_tab as the placeholder;
                // otherwise the tab gets the selected background.
                for (int i = 0; i < mCostumeGroupList.size(); i++) {
                    StickerCategoryInfoBase tmpInfo = mCostumeGroupList.get(i);
                    if (category.equals(tmpInfo.getCategoryId())) {
                        if (TextUtils.isEmpty(tmpInfo.getDescription())) {
                            mCostumeGroupView[i].setBackgroundResource(R.drawable.sticker_selected_icon);
                        } else {
                            FrescoImageLoader.getInstance().loadUrlWithPlaceholder(mCostumeGroupView[i],
                                    tmpInfo.getDescription(), R.drawable.sticker_no_tab);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The two ids are checked one after the other, and each match shows the loading overlay
        // right after the session request.
        int id = view.getId();
        if (id == R.id.btn_view_reload) {
            // Reloads the whole category list after the category list failed to load.
            mPreviewSession.reloadInfo(PreviewSession.InfoType.StickerCategoryList);
            showLoadingLayout();
        }
        // 贴纸列表刷新按钮
        if (id == R.id.iv_refresh_sticker_list_btn) {
            // Reloads the current category's stickers; mCurInfo is null if no tab has been clicked
            // since the panel was built.
            mPreviewSession.loadStickerCategory(mCurInfo);
            showLoadingLayout();
        }
    }

    @Override
    public void onItemClick(ItemInfoBase info) {
        // Only records the id here; this method does not change the session's selected sticker.
        mSelectSticker = info.getId();
    }

    @Override
    public void showActionTip(int stringId) {
        // A value of -1 hides the tip; any other value is used as an image resource for the tip
        // image.
        if (stringId == -1) {
            mActionTipImage.setVisibility(View.GONE);
        } else {
            mActionTipImage.setVisibility(View.VISIBLE);
            mActionTipImage.setImageResource(stringId);
        }
    }

    @Override
    public void showAdjustLayout(boolean isShow) {
        // Shows or hides the strength adjustment layout as the adapter requests.
        if (isShow) {
            mStickerAdjustLayout.setVisibility(View.VISIBLE);
        } else {
            mStickerAdjustLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Declares no methods, so a listener set through setmOnStickersClickListener receives no
     * callbacks.
     */
    public interface OnStickersClickListener {

    }

    public void setmOnStickersClickListener(OnStickersClickListener pClickListener) {
        // Only stores the listener; no method of this class calls back through it.
        this.mOnStickersClickListener = pClickListener;
    }
}
