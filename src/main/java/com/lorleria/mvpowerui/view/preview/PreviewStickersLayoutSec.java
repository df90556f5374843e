/*
 * Hosts the sticker picker panel of the preview screen. The panel holds a level seek bar, a
 * category tab strip over a ViewPager of StickerFragment pages, and loading, reload and
 * list-failed overlays. A PreviewSession, passed in through setmPreviewSession, supplies the
 * sticker level, the load status, the categories and each category's sticker list, and it receives
 * the chosen level and category. Showing the panel through showStickersAnim builds the tabs from
 * the session's categories the first time, then loads the current category's list into
 * mMaterialMap, which page selection reads to fill the visible fragment. setFragment must be
 * called before the tabs are built, because the pager adapter uses that fragment's child
 * FragmentManager.
 */
package com.lorleria.mvpowerui.view.preview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.StickerAdapter;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.fragment.PreviewFragment;
import com.lorleria.mvpowerui.fragment.StickerFragment;
import com.lorleria.mvpowerui.view.CommonTabLayout;
import com.lorleria.mvpowerui.view.videoselect.lib.widget.BarAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewStickersLayoutSec extends RelativeLayout implements View.OnClickListener, StickerAdapter.StickerActionListener {

    private Context mContext;
    private SeekBar mStickerSeekBar;
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<StickerCategoryInfoBase> mCostumeGroupList;
    private StickerCategoryInfoBase mCurInfo;
    private String mSelectSticker = "";

    /**
     * One StickerFragment per category, in category order, so a pager position indexes both this
     * list and mCateforyList.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();
    private PreviewFragment mPreviewFragment;

    private StickerAdapter mStickerAdapter;
    private StickerFragment mCurrentFragment;
    private ImageView[] mCostumeGroupView;
    /**
     * Categories currently shown as tabs; it stays null until the first non-empty list is built,
     * and refreshStickerCategoryList uses that null as its not-built-yet test.
     */
    private List<StickerCategoryInfoBase> mCateforyList;
    /**
     * Sticker lists cached by category id; a missing key and a stored null both count as not
     * fetched in refreshCurStickerCategory.
     */
    private Map<String, List<ItemInfoBase>> mMaterialMap;
    /**
     * Slides mStickerLayout in and out; stickersIsShow reports its state.
     */
    private BarAnimation mStickerAnimation;
    private RelativeLayout mStickerLayout;
    private LinearLayout mStickerAdjustLayout;
    private ImageView mActionTipImage;
    private LinearLayout mStickerShowLayout;
    private RelativeLayout mStickerLoadingErrorLayout;
    private RelativeLayout mStickerReloadLayout;
    private Button mReloadBtn;

    private RelativeLayout mStickerLoadingLayout;
    private RelativeLayout mStickerListRefreshLayout;
    private ImageView mListRefreshBtn;

    private PreviewSession mPreviewSession;
    private OnStickersClickListener mOnStickersClickListener;

    public interface OnStickersClickListener{
    }
    public PreviewStickersLayoutSec(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewStickersLayoutSec(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewStickersLayoutSec(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    private void setContentView(Context context) {
        mContext = context;
        // The layout is inflated into this view itself, so the lookups in initViews find its
        // children; listeners and the animation use the found views, which is why initViews runs
        // first.
        LayoutInflater.from(context).inflate(R.layout.preview_sticker_layout_sec, this);

        initViews();
        initListener();
        initStickerLayoutView();
    }

    private void initViews() {
        mStickerShowLayout = (LinearLayout) findViewById(R.id.sticker_show_layout);
        mStickerLoadingErrorLayout = (RelativeLayout) findViewById(R.id.sticker_loading_error_layout);
        mStickerSeekBar = (SeekBar) findViewById(R.id.sb_sticker_seekBar);
        mTabLayout = (CommonTabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mStickerAdjustLayout = (LinearLayout) findViewById(R.id.ll_adjust_layout);
        mActionTipImage = (ImageView) findViewById(R.id.iv_action_tip);
        mStickerLayout = (RelativeLayout) findViewById(R.id.sticker_layout);

        mStickerLoadingLayout = (RelativeLayout) findViewById(R.id.view_loading_relative_layout);
        mStickerReloadLayout = (RelativeLayout) findViewById(R.id.view_reload_layout);
        mStickerListRefreshLayout = (RelativeLayout) findViewById(R.id.view_list_failed_layout);
        mListRefreshBtn = (ImageView) findViewById(R.id.iv_refresh_sticker_list_btn);

        mReloadBtn = (Button) findViewById(R.id.btn_view_reload);
    }

    /**
     * Requires a non-null session. Maps the stored level onto the bar as the reverse of
     * adjustStickersSeekBar: 2 gives 100, 1 gives 50 and any other value gives 0.
     */
    public void setmPreviewSession(PreviewSession previewSession) {
        mPreviewSession = previewSession;
        int sticerLevel = mPreviewSession.getStickerLevel();
        if (sticerLevel == 2) {
            mStickerSeekBar.setProgress(100);
        } else if (sticerLevel == 1) {
            mStickerSeekBar.setProgress(50);
        } else {
            mStickerSeekBar.setProgress(0);
        }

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

            // Only release applies a level, so the session is not changed while the thumb is being
            // dragged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                adjustStickersSeekBar(progress);

            }
        });
    }

    // Snaps the seek bar to one of three sticker levels (0, 1, 2)
    private void adjustStickersSeekBar(int progress) {
        // 100 / 3 is integer division and gives 33. So 68 to 100 snap to 100 (level 2), 0 to 33
        // snap to 0 (level 0), and 34 to 67 snap to 50 (level 1); for example, 40 becomes 50 and
        // level 1. Without a session only the bar moves.
        if (progress > 67) {
            mStickerSeekBar.setProgress(100);
            if (null != mPreviewSession) {
                mPreviewSession.setStickerLevel(2);
            }
        } else if (progress <= 100 / 3) {
            mStickerSeekBar.setProgress(0);
            if (null != mPreviewSession) {
                mPreviewSession.setStickerLevel(0);
            }
        } else {
            mStickerSeekBar.setProgress(50);
            if (null != mPreviewSession) {
                mPreviewSession.setStickerLevel(1);
            }
        }
    }

    private void initStickerLayoutView() {
        // Each construction starts with an empty cache.
        mMaterialMap = new HashMap<>();
        if (mStickerAnimation == null) {
            mStickerAnimation = new BarAnimation(mStickerLayout, 1, false);
            // The layout starts GONE, so the panel starts in the hidden state the animation
            // expects.
            mStickerLayout.setVisibility(GONE);
        }
    }

    /**
     * With no session nothing changes. A Failed category load shows the reload overlay and Loading
     * shows the spinner. Any other status hides all three overlays and builds tabs, but only from
     * a non-empty list; an empty or null list leaves the overlays as they were.
     */
    public  void  changeStickerLayout(List<StickerCategoryInfoBase> mCostumeGroupList){
        if (mPreviewSession != null) {
            PreviewSession.InfoLoadStatus sCaterForyStatus = mPreviewSession.getInfoLoadStatus(PreviewSession.InfoType.StickerCategoryList);
            if (sCaterForyStatus == PreviewSession.InfoLoadStatus.Failed) {
                mStickerLoadingLayout.setVisibility(GONE);
                mStickerReloadLayout.setVisibility(VISIBLE);
                mStickerListRefreshLayout.setVisibility(GONE);
            } else if (sCaterForyStatus == PreviewSession.InfoLoadStatus.Loading) {
                mStickerLoadingLayout.setVisibility(VISIBLE);
                mStickerReloadLayout.setVisibility(GONE);
                mStickerListRefreshLayout.setVisibility(GONE);
            } else {
                if (mCostumeGroupList != null && mCostumeGroupList.size() > 0) { // 可以加载贴纸列表了
                    mStickerLoadingLayout.setVisibility(GONE);
                    mStickerReloadLayout.setVisibility(GONE);
                    mStickerListRefreshLayout.setVisibility(GONE);

                    this.mCostumeGroupList = mCostumeGroupList;
                    createCostumeTab(this.mCostumeGroupList);
                }
            }
        }

    }

    public void showLoadingLayout(){
        mStickerLoadingLayout.setVisibility(VISIBLE);
        mStickerReloadLayout.setVisibility(GONE);
        mStickerListRefreshLayout.setVisibility(GONE);
    }
    public void showCategoryFailedLayout(){
        mStickerLoadingLayout.setVisibility(GONE);
        mStickerReloadLayout.setVisibility(VISIBLE);
        mStickerListRefreshLayout.setVisibility(GONE);
    }

    public void showListFailedLayout(){
        mStickerLoadingLayout.setVisibility(GONE);
        mStickerReloadLayout.setVisibility(GONE);
        mStickerListRefreshLayout.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the fragment list to match the categories one to one, so pager index i and category
     * i agree. setTabData takes a cast list, so the list must be an ArrayList at run time. The
     * pager is reset even when the list is empty.
     */
    private void createCostumeTab(List<StickerCategoryInfoBase> caterforyList) {
        if (null != caterforyList && caterforyList.size() > 0) {
            this.mCateforyList = caterforyList;
            int size = mCateforyList.size();
            mTabLayout.setTabData((ArrayList) mCateforyList);

            mFragments.clear();
            for (int i = 0; i < size; i++) {
                StickerFragment stickerFragment = StickerFragment.newInstance(String.valueOf(i), mPreviewSession, this);
                mFragments.add(stickerFragment);
            }
        }
        initViewPager();
        // Must follow initViewPager: setCurrentItem needs the new adapter's pages. With no current
        // category in the session, no tab is selected.
        selectStickerTab();
    }

    /**
     * Fetches the category's list from the session, caches it under that id, replacing any earlier
     * entry, and pushes it into whichever page is current. Without a session it does nothing.
     */
    public void addStickersMap(String currentCaterFoty) {
        if (mPreviewSession != null) {
            List<ItemInfoBase> itemInfoBases = mPreviewSession.getStickerList(currentCaterFoty);
            mMaterialMap.put(currentCaterFoty, itemInfoBases);
            if (mCurrentFragment != null) {
                mCurrentFragment.setStickerList(itemInfoBases);
            }
        }
    }

    /**
     * Marks the session's last chosen sticker as selected before the adapter gets the list; a null
     * or empty list is ignored.
     */
    private void updateSelectSticker(List<ItemInfoBase> info) {
        if (info != null && info.size() > 0) {
            ItemInfoBase lastSticker = mPreviewSession.getSelectedSticker();
            if (lastSticker != null && !TextUtils.isEmpty(lastSticker.getId())) {
                mStickerAdapter.setSelectedStickerId(lastSticker.getId());
            }
            mStickerAdapter.setStickers(info);
        }
    }

    public Boolean stickersIsShow() {
        if (mStickerAnimation.isShow()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Showing refreshes the categories before the animation runs, so the first show also builds
     * the tabs.
     */
    public void showStickersAnim(Boolean bShow) {
        if (bShow) {
            refreshStickerCategoryList();
            mStickerAnimation.show();
        } else {
            mStickerAnimation.hide();
        }
    }

    public void setFragment(PreviewFragment fragment){
        mPreviewFragment = fragment;
    }

    private void refreshStickerCategoryList() {
        if (mPreviewSession != null) {
            if (mCateforyList == null) {
                changeStickerLayout(mPreviewSession.getStickerCategoryList());
            }
            // This is a separate check because changeStickerLayout may have just set
            // mCateforyList; while loading is pending or has failed it stays null and the current
            // category is skipped.
            if (mCateforyList != null) {
                refreshCurStickerCategory();
            }
        }
    }

    /**
     * Acts only when the current category has no cached list yet. No match leaves both the pager
     * and the fragment untouched.
     */
    private void refreshCurStickerCategory() {
        StickerCategoryInfoBase curInfo = mPreviewSession.getCurrentStickerCategory();
        if (curInfo != null) {
            String caterForyId = curInfo.getCategoryId();
            List<ItemInfoBase> infoList = mMaterialMap.get(caterForyId);
            if (infoList == null) {
                List<ItemInfoBase> itemInfoBases = mPreviewSession.getStickerList(caterForyId);
                if (itemInfoBases != null) {
                    // Cached before switching pages, because setCurrentItem fires onPageSelected,
                    // which reads this map to fill the page.
                    mMaterialMap.put(caterForyId, itemInfoBases);

                    int selectedIndex = -1;
                    for (int i = 0; i < mCateforyList.size(); i++) {
                        if (mCateforyList.get(i).getCategoryId().equals(curInfo.getCategoryId())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (selectedIndex >= 0) {
                        // When the pager is already on this index, setCurrentItem fires no page
                        // change, so the list is pushed into the fragment directly.
                        if (mViewPager.getCurrentItem() != selectedIndex) {
                            mViewPager.setCurrentItem(selectedIndex);
                        } else {
                            if (mCurrentFragment != null) {
                                mCurrentFragment.setStickerList(itemInfoBases);
                            }
                        }
                    }
                }
            }
        }
    }

    private void initViewPager() {
        // Pages live in the child FragmentManager of the fragment given to setFragment.
        mViewPager.setAdapter(new MyPagerAdapter(mPreviewFragment.getChildFragmentManager()));
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab click moves the pager, and onPageSelected moves the tab back to the same
                // index, which keeps the two in step.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page, tells the session which category is active and fills the page
                // from the cache. A category with nothing cached passes null to the fragment.
                mCurrentFragment = (StickerFragment) mFragments.get(position);
                mPreviewSession.selectStickerCategory(mCateforyList.get(position));
                if (mCurrentFragment != null) {

                    List<ItemInfoBase> result = mMaterialMap.get(mCateforyList.get(position).getCategoryId());
                    mCurrentFragment.setStickerList(result);
                }
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void selectStickerTab() {

        if (mPreviewSession != null) {
            StickerCategoryInfoBase curStickerInfo = mPreviewSession.getCurrentStickerCategory();
            for (int i = 0; curStickerInfo != null && i < mCateforyList.size(); i++) {
                // TextUtils.equals tolerates null ids. A current category whose id is not among
                // the tabs leaves the pager where it is.
                if (TextUtils.equals(mCateforyList.get(i).getCategoryId(), curStickerInfo.getCategoryId())) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }



    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // The reload button requests the category list again. The refresh button passes the
        // session's current category back to selectStickerCategory. Both then show the loading
        // overlay.
        if (viewID == R.id.btn_view_reload) {
            mPreviewSession.reloadInfo(PreviewSession.InfoType.StickerCategoryList);
            showLoadingLayout();
        }
        if (viewID == R.id.iv_refresh_sticker_list_btn) {
            mCurInfo = mPreviewSession.getCurrentStickerCategory();
            mPreviewSession.selectStickerCategory(mCurInfo);
            showLoadingLayout();
        }
    }

    @Override
    public void onItemClick(ItemInfoBase sticker) {
        mSelectSticker = sticker.getId();
    }

    @Override
    public void showActionTip(int actionTipResId) {
        // -1 means no tip: the image is hidden instead of being given a resource.
        if(actionTipResId == -1){
            mActionTipImage.setVisibility(GONE);
        } else {
            mActionTipImage.setVisibility(VISIBLE);
            mActionTipImage.setImageResource(actionTipResId);
        }
    }

    @Override
    public void showAdjustLayout(boolean bVisible) {
        if(bVisible){
            mStickerAdjustLayout.setVisibility(VISIBLE);
        } else {
            mStickerAdjustLayout.setVisibility(GONE);
        }
    }

    /**
     * Reads the outer mFragments on every call, so the page count and pages follow the latest
     * createCostumeTab rebuild. Titles come from mTitles.
     */
    private  class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    public void setmOnStickersClickListener(OnStickersClickListener mOnStickersClickListener) {
        this.mOnStickersClickListener = mOnStickersClickListener;
    }
}
