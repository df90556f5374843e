/*
 * Drives the sticker side of a camera preview. Categories and per-category sticker lists are
 * served from the cached data source first, then refreshed from the network. Results go to
 * handleCategoryResult or handleStickerResult, which store them in the PreviewState and notify the
 * host's listener. After categories arrive, a pending or default category is applied; after
 * stickers arrive, a pending sticker is applied when recording is enabled. Switch results reach
 * applySticker, which sets the sticker model, records it as recent and applies face beauty
 * parameters.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import android.os.Handler;

import com.sensetime.sensear.SenseArMaterial;
import com.lorleria.effect.sensetime.BeautyParams;
import com.lorleria.effect.sensetime.MaterialSticker;
import com.lorleria.effect.sensetime.PowerVSticker;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;
import com.lorleria.mvpowerui.dataservice.cache.LocalListCache;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.StickerDataSource;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.dataservice.info.StickerItemInfo;
import com.lorleria.mvpowerui.dataservice.info.TipInfo;
import com.lorleria.mvpowerui.material.MaterialCache;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;
import com.yixia.muserecord.sensear.SenseArHelper;

import java.util.List;

/**
 * Provides the specific effect control measures to preview components.
 */
public class StickerPreviewController {
    private PreviewSession.PreviewHost provider;
	/**
	 * No-argument Handler, so posted results run on the Looper of the thread that built the
	 * controller.
	 */
	private Handler handler = new Handler();

    public StickerPreviewController(PreviewSession.PreviewHost provider) {
        this.provider = provider;
    }

    public void loadStickerCategories() {
        boolean cacheLoad = false;

        // Only Failed and FailedNoNetwork post a result. Any other non-Success auth state returns
        // with no callback.
        MVUSenseARInitializer.AuthState authState = getAuthState();
        if (authState != MVUSenseARInitializer.AuthState.Success) {
            switch (authState) {
                case Failed:
                    postCategoryResult(InfoRequestResult.Failed, null);
                    break;
                case FailedNoNetwork:
                    postCategoryResult(InfoRequestResult.NetworkInvalid, null);
                    break;
            }
        } else {
            StickerDataSource manager = getCategoryManager();
            final List<StickerCategoryInfoBase> list = manager.getCategories();
            // A non-empty cache is posted straight away, so the listener may receive both the
            // cached list and, later, the network list.
            if (list != null && list.size() > 0) {
                cacheLoad = true;
                postCategoryResult(InfoRequestResult.Success, list);
            }

            // The network callback calls handleCategoryResult directly rather than posting it to
            // the Handler.
            if (SenseArHelper.isNetworkAvailable(PreviewSession.getContext().getApplicationContext())) {      // has network
                manager.loadCategories(new StickerDataSource.ListCallback<StickerCategoryInfoBase>() {
                    @Override
                    public void onResult(InfoRequestResult result, List<StickerCategoryInfoBase> list) {
                        handleCategoryResult(result, list);
                    }
                });
            } else if (!cacheLoad) {
                postCategoryResult(InfoRequestResult.NetworkInvalid, null);
            }
        }
    }

    public static MVUSenseARInitializer.AuthState getAuthState() {
        return SupportLocator.getSenseARInitializer().getAuthState();
    }

    /**
     * Looks up the pending category id in the data source and applies it when found. The id is
     * cleared whether or not a category matched, so an unknown id is dropped rather than retried.
     */
    private void applyPendingCategory() {
        PreviewState state = provider.getState();
        PreviewSession session = provider.getSession();

        if (session != null) {
            if (state != null) {
                String categoryTitle = state.getPendingStickerCategoryId();
                if (!StringUtils2.isNullOrEmpty(categoryTitle)) {
                    StickerDataSource manager = getCategoryManager();
                    StickerCategoryInfoBase info = manager.getCategory(categoryTitle);
                    if (info != null) {
                        session.setCurrentSticker(info);
                    }
                    // That is a one-time action.
                    state.setPendingStickerCategoryId(null);
                }
            }
        }
    }

    /**
     * Falls back to the state's default category only while the state has no current sticker. A
     * null default leaves the selection empty.
     */
    private void applyDefaultCategory() {
        PreviewState state = provider.getState();
        PreviewSession session = provider.getSession();

        if (session != null && state != null) {
            if (state.getCurrentSticker() == null) {
                StickerCategoryInfoBase category = state.getDefaultSticker();
                if (category != null) {
                    session.setCurrentSticker(category);
                }
            }
        }
    }

    private void handleCategoryResult(InfoRequestResult result, List<StickerCategoryInfoBase> list) {
        PreviewState state = provider.getState();
        // Read before setStickerCategories, so it tells whether any categories existed before this
        // result.
        boolean first = (state.getStickerCategoryCount() == 0);

        if (result == InfoRequestResult.Success) {
            state.setStickerCategories(list);
        }

        // 要在填充分类列表完成之后。
        if (result == InfoRequestResult.Success) {
            // The pending category is tried before the default.
            applyPendingCategory();
            applyDefaultCategory();
        }

        // The first load always reports through onInfoResult, failure included. Later loads only
        // signal onInfoReady on success.
        if (first) {
            provider.getListener().onInfoResult(PreviewSession.InfoType.StickerCategoryList, result);
        } else {
            if (result == InfoRequestResult.Success) {
                provider.getListener().onInfoReady(PreviewSession.InfoType.StickerCategoryList);
            }
        }
    }

    private void postCategoryResult(final InfoRequestResult result, final List<StickerCategoryInfoBase> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleCategoryResult(result, list);
            }
        });
    }

    /**
     * Same cache-then-network pattern as the categories, keyed by categoryId, but with no auth
     * check.
     */
    public void loadStickers(final String categoryId) {
        boolean cacheLoad = false;
        
        StickerDataSource manager = getCategoryManager();
        final List<ItemInfoBase> items = manager.getItems(categoryId);
        if (items != null && items.size() > 0) {
            cacheLoad = true;
            postStickerResult(categoryId, InfoRequestResult.Success, items);
        }

        if (SenseArHelper.isNetworkAvailable(PreviewSession.getContext().getApplicationContext())) {      // has network
            manager.loadItems(categoryId, new StickerDataSource.ListCallback<ItemInfoBase>() {
                @Override
                public void onResult(InfoRequestResult result, List<ItemInfoBase> list) {
                    handleStickerResult(categoryId, result, list);
                }
            });
        } else if(!cacheLoad) {
            postStickerResult(categoryId, InfoRequestResult.NetworkInvalid, null);
        }
    }

    /**
     * Runs only when recording is enabled. The pending sticker id is cleared after one pass, so
     * this happens at most once.
     */
    public void loadStickerCategoryDetails() {
        PreviewState state = provider.getState();
        PreviewSession session = provider.getSession();
        if (session != null && state != null) {
            // When recording is disabled the pending id is kept, so a later successful sticker
            // load can still apply it.
            if (state.isRecordEnabled()) {
                String stickerId = state.getPendingStickerId();
                if (!StringUtils2.isNullOrEmpty(stickerId)) {
                    StickerDataSource manager = getCategoryManager();
                    ItemInfoBase info = manager.getItem(stickerId);
                    if (info != null) {
                        session.setCurrentEffect(info, null);
                    }
                    state.setPendingStickerId(null);       // 仅处理一次
                }
            }
        }
    }

    private void handleStickerResult(String categoryId, InfoRequestResult result, List<ItemInfoBase> list) {
        PreviewState state = provider.getState();
        // Counted before putItems, so first means this category had no stored items yet.
        boolean first = (state.countItems(categoryId) == 0);
        
        if (result == InfoRequestResult.Success) {
            state.putItems(categoryId, list);
        }

        // Only the first result for a category notifies the listener. Later successes only update
        // the state, and later failures do nothing.
        if (first) {
            provider.getListener().onItemsResult(categoryId, result);
        } else {
            if (result == InfoRequestResult.Success) {
                // 非首次加载成功时不额外通知界面
            }
        }
        
        // 在特效列表加载完成之后。
        if (result == InfoRequestResult.Success) {
            // Runs after every successful sticker result, cached or network. Once the pending id
            // is consumed it finds nothing to do.
            loadStickerCategoryDetails();
        }
    }

    private void postStickerResult(final String categoryId, final InfoRequestResult result, final List<ItemInfoBase> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handleStickerResult(categoryId, result, list);
			}
		});
    }

    /**
     * Posts applySticker to the Handler's thread so the preview and listener are touched there.
     */
    public void switchSticker(final PreviewSession.SwitchResult result, final ItemInfoBase info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applySticker(result, info);
            }
        });
    }

    public void applySticker(PreviewSession.SwitchResult result, ItemInfoBase info) {
        PreviewState state = provider.getState();
        MVECameraPreview preview = provider.getPreview();
        final PreviewSession.PreviewListener listener = provider.getListener();
        if (state != null) {
            // Results for an effect that is no longer current are dropped with no listener call.
            if (state.isCurrentEffect(info)) {
                if ((result == PreviewSession.SwitchResult.Success) && (info != null)) {
                    if (preview != null) {
                        // A default item keeps model null, so setSticker receives null for it.
                        MVESticker model = null;

                        if (!info.isDefault()) {
                            MaterialCache cache = ServiceHub.getInstance().getEditCore();
                            String itemKey = info.getId();
                            // Every non-default item is cast to DownloadableItemInfo. It is
                            // recorded as recent before its material is checked, so a switch that
                            // then fails still reaches the recent list when addFromInfo accepts
                            // it.
                            saveRecentSticker((DownloadableItemInfo) info);

                            SenseArMaterial material = cache.getMaterial(itemKey);
                            if (material != null) {
                                // A percent of exactly 1 builds a PowerVSticker from face.png and
                                // face.json in the item's unzip folder, which requires the item to
                                // be a StickerItemInfo. Any other value wraps the cached material.
                                if(info.getPercent() == 1) {
                                    String pickFilePath = ((StickerItemInfo) info).getMaterial().getRequest().getDestUnzipFolderPath();
                                    // 解压目录下固定的人脸图片与配置文件
                                    String faceImgPath = pickFilePath + "/face.png";
                                    String faceJsonPath = pickFilePath + "/face.json";
                                    model = new PowerVSticker(faceImgPath, faceJsonPath);
                                }else {
                                    model = new MaterialSticker(material);
                                }

                            } else {
                                // With no cached material the result turns Failed, yet model stays
                                // null and setSticker, applyFaceBeauty and the listener still run.
                                result = PreviewSession.SwitchResult.Failed;
                            }
                        }

                        // listener was captured as final so this anonymous failure callback can
                        // forward apply failures to it.
                        preview.setSticker(model, new MVEMaterialApplyListener() {
                            @Override
                            public void onMaterialApplyFailed(MVEMaterialApplyListener.FailType type) {
                                if(listener != null){
                                    listener.onMaterialApplyFailed(type);
                                }
                            }
                        });
                        applyFaceBeauty(info);
                    }
                }

                // Reached for every current effect, including Failed results, null info and a
                // missing preview.
                if (listener != null) {
                    listener.onSwitchResult(PreviewSession.SwitchType.Sticker, result);
                }
            }
        }
    }

    /**
     * Chooses parameters from the tip info stored for this sticker id. Step 0 takes the beauty
     * cache's current filter, step 1 the tip's own callback value, and step 2 the cache's filter.
     * No tip, another step or a null choice leaves the preview's parameters unchanged. preview is
     * not null-checked here, because applySticker only calls this inside its own preview check.
     */
    private void applyFaceBeauty(ItemInfoBase info) {
        if (info != null) {
            BeautyParams beautyParams = null;
            TipInfo tipInfo = ServiceHub.getInstance().getEditCore().getInfo(info.getId());
            com.lorleria.mvpowerui.dataservice.cache.BeautyParams beauty = ServiceHub.getInstance().getBeautyParams();
            if (tipInfo != null) {
                switch (tipInfo.getStep()) {
                    case 0:
                        beautyParams = beauty.getCurrentFilter();
                        break;
                    case 1:
                        beautyParams = tipInfo.getCallback();
                        break;
                    case 2:
                        beautyParams = beauty.getFilter();
                        break;
                }
            }
            if (beautyParams != null) {
                MVECameraPreview preview = provider.getPreview();
                preview.setFaceBeautyParameters(beautyParams);
            }
        }
    }

    private void saveRecentSticker(DownloadableItemInfo info) {
        LocalListCache manager = getStickerManager();
        // The state's recent list only gets the item when addFromInfo returns true.
        if (manager.addFromInfo(info)) {
            // 把每次选取的特效都放在最近的列表中。
            PreviewState state = provider.getState();
            if (info != null) {
                state.insertItem(info);
            }
        }
    }

    private StickerDataSource getCategoryManager() {
        return ServiceHub.getInstance().getEffectService();
    }

    private LocalListCache getStickerManager() {
        return ServiceHub.getInstance().getPlayerService();
    }
}
