/*
 * Drives a bottom sheet of stickers: it binds views found in a root view, shows stickers in a
 * four-column grid through StickerAdapter, and switches a loading or error overlay by the
 * session's load status for the category list. The adapter is built in the constructor while the
 * session is still null, and setPreviewSession hands the session to it later. Reload,
 * loadCategories, loadStickers and showPanel all rely on that session, and showPanel uses it
 * without a null check. The sheet entering the hidden or collapsed state notifies the
 * SheetListener.
 */
package com.lorleria.mvpowerui.preview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.StickerAdapter;
import com.lorleria.mvpowerui.adapter.StickerAdapter.StickerActionListener;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TipInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession.InfoLoadStatus;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession.InfoType;
import com.lorleria.mvpowerui.image.TopSpacingDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPanel implements StickerActionListener {
    private View stickerLayout;
    private RecyclerView recyclerView;
    private View errorLayout;
    private View loadingProgressBar;
    private View reloadLayout;
    private View reloadButton;
    private ImageView actionTipView;
    private View.OnClickListener reloadClickListener;


    private List<StickerCategoryInfoBase> categories;
    /**
     * Sticker lists keyed by category id; each loadStickers call replaces that category's entry,
     * including with null.
     */
    private Map<String, List<ItemInfoBase>> stickersByCategory;

    private StickerAdapter stickerAdapter;



    private Context context;

    private PreviewSession previewSession;
    private SheetListener listener;

    private BottomSheetBehavior bottomSheetBehavior;


    /**
     * The root view's context must be an Activity, because initRecyclerView casts it for the
     * adapter.
     */
    public StickerPanel(View rootView) {
        this.context = rootView.getContext();
        initViews(rootView);
        initListeners();
    }

    private void initViews(View rootView) {
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        recyclerView = rootView.findViewById(R.id.sticker_recyclerView);
        errorLayout = rootView.findViewById(R.id.sticker_loading_error_layout);
        loadingProgressBar = rootView.findViewById(R.id.view_loading_progressbar);
        reloadLayout = rootView.findViewById(R.id.view_reload_layout);
        reloadButton = rootView.findViewById(R.id.btn_view_reload);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the sticker layout is a
        // CoordinatorLayout child with a BottomSheetBehavior.
        bottomSheetBehavior = BottomSheetBehavior.from(stickerLayout);
        actionTipView = rootView.findViewById(R.id.iv_action_tip);

        initRecyclerView();
        //默认不显示重试按钮
        reloadLayout.setVisibility(View.GONE);
    }

    private void initListeners() {
        // A reload asks the session to fetch the category list again and shows the spinner; the
        // new status arrives later through loadCategories.
        reloadClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                int btnId = v.getId();
                if (btnId == R.id.btn_view_reload) {
                    previewSession.reloadInfo(InfoType.StickerCategoryList);
                    showLoading();
                }
            }
        };
        reloadButton.setOnClickListener(reloadClickListener);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Hidden and collapsed both count as closed, so hidePanel's move to collapsed also
                // reaches onSheetCollapsed when the state actually changes.
                if ((newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED)
                        && listener != null) {
                    listener.onSheetCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    public void setPreviewSession(PreviewSession previewSession) {
        this.previewSession = previewSession;
        // Needed because the adapter received a null session when it was created in
        // initRecyclerView.
        stickerAdapter.setSession(previewSession);
    }

    private void initRecyclerView() {
        stickersByCategory = new HashMap<>();

        // 6 dp spacing, converted to pixels for the current screen density.
        int spaceWidth = ScreenUtils2.dpToPx(context, 6);
        recyclerView.addItemDecoration(new TopSpacingDecoration(spaceWidth));
        GridLayoutManager layoutManager =
                new GridLayoutManager(context, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        stickerAdapter = new StickerAdapter((Activity) context, previewSession);
        stickerAdapter.setActionListener(this);
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * The overlay stays visible with the spinner showing and the reload button hidden.
     */
    private void showLoading() {
        errorLayout.setVisibility(View.VISIBLE);
        reloadLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Same overlay, but the reload button replaces the spinner.
     */
    public void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        reloadLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Failed shows the error and Loading shows the spinner; any other status hides the overlay
     * only for a non-empty list, so an empty or null list leaves it as it was. Without a session
     * nothing changes.
     */
    public void loadCategories(List<StickerCategoryInfoBase> categories) {
        if (previewSession != null) {
            InfoLoadStatus infoLoadStatus = previewSession.getInfoLoadStatus(InfoType.StickerCategoryList);
            if (infoLoadStatus == InfoLoadStatus.Failed) {
                showError();
            } else if (infoLoadStatus == InfoLoadStatus.Loading){
                showLoading();
            } else if (categories != null && categories.size() > 0) {
                errorLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                this.categories = categories;
            }
        }
    }

    /**
     * The session's list is cached under the id before being shown, whether or not it is empty.
     */
    public void loadStickers(String categoryId) {
        if (null != previewSession) {
            List<ItemInfoBase> stickers = previewSession.getStickerList(categoryId);
            stickersByCategory.put(categoryId,stickers);
            showStickers(stickers);
        }
    }

    /**
     * The selected id is set before the list so the adapter can mark it when binding; a null or
     * empty list leaves the adapter's current stickers in place.
     */
    private void showStickers(List<ItemInfoBase> stickerList) {
        if (stickerList != null && stickerList.size() > 0) {
            ItemInfoBase itemInfoBase = previewSession.getSelectedSticker();
            if (itemInfoBase != null && !TextUtils.isEmpty(itemInfoBase.getId())) {
                stickerAdapter.setSelectedStickerId(itemInfoBase.getId());
            }
            stickerAdapter.setStickers(stickerList);
        }
    }

    @Override
    public void onItemClick(ItemInfoBase item) {

    }

    @Override
    public void showActionTip(int imageRes) {
        // -1 is the value showPanel passes when there is no tip, and it hides the tip image.
        if (imageRes == -1) {
            actionTipView.setVisibility(View.GONE);
        } else {
            actionTipView.setVisibility(View.VISIBLE);
            actionTipView.setImageResource(imageRes);
        }
    }

    @Override
    public void showAdjustLayout(boolean show) {
    }

    /**
     * The tip is refreshed before the sheet expands; a null TipInfo leaves the tip view in its
     * current state.
     */
    public void showPanel() {
        TipInfo tipInfo = previewSession.getTipInfo();
        if (tipInfo != null) {
            if (tipInfo.hasTip()) {
                showActionTip(tipInfo.getImageRes());
            } else {
                showActionTip(-1);
            }
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hidePanel() {
        // The tip is hidden at once, without waiting for the sheet to finish collapsing.
        actionTipView.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Dragging and settling states count as not expanded.
     */
    public boolean isPanelExpanded() {
        return bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

}
