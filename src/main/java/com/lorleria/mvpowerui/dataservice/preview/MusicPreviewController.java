/*
 * Drives the music side of a camera preview, with all state, preview, session and listener access
 * going through the PreviewHost. load looks up only the preview state's music id and posts the
 * result to handleLoadResult, which stores the items and notifies the listener. selectMusic adds
 * an item and makes it current. Switch results arrive through postSwitchMusic or switchMusic,
 * which build a work model only for the still-current item.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerui.dataservice.cache.MusicCache;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.CostarItemInfo;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.SoloRecordInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides the specific music control measures to preview components.
 */
public class MusicPreviewController {
    private PreviewSession.PreviewHost provider;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs the controller, and every posted result runs there.
	 */
	private Handler handler = new Handler();

    public MusicPreviewController(PreviewSession.PreviewHost provider) {
        this.provider = provider;
    }

    /**
     * A missing or empty holder is reported as Failed. That result is still delivered
     * asynchronously through postLoadResult.
     */
    public void load() {
        MusicInfoHolder holder = createMusicInfoList(true);
        boolean valid = (holder != null && holder.hasItems());
        InfoRequestResult result = valid ? InfoRequestResult.Success : InfoRequestResult.Failed;
        postLoadResult(result, holder);
    }

    public void selectMusic(MusicItem item) {
        PreviewState state = provider.getState();
        // Selection is ignored until the music list holds at least one item. The current music is
        // set even when addMusic returns false.
        if (state.getMusicCount() > 0) {
            if (state.addMusic(item)) {
				// 插入成功后，再立即通知添加事件到交互界面上
				handler.post(new Runnable() {
					@Override
					public void run() {
                        PreviewSession.PreviewListener listener = provider.getListener();
						listener.onInfoReady(PreviewSession.InfoType.RecMusicList);
					}
				});
            }
            // 把当前音乐值改为新的
            provider.getSession().setCurrentMusic(item);
        }
    }

    public void postSwitchMusic(final PreviewSession.SwitchResult result, final MusicItem item) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switchMusic(result, item);
			}
		});
    }

    public void switchMusic(PreviewSession.SwitchResult result, MusicItem item) {
        PreviewState state = provider.getState();
        if (state != null) {
            // A result for an item that is no longer the current music is dropped without
            // notifying anyone, so the preview is left as the newer selection set it.
            if (state.isCurrentMusic(item)) {
                if (result == PreviewSession.SwitchResult.Success && item != null) {
                    MVECameraPreview preview = provider.getPreview();
                    if (preview != null) {
                        MVEWorkModel workModel;
						// Non-music items get an original model from their max duration. Music
						// items are cast to MusicRecordInfo, so every item reporting isMusic must
						// be one.
						boolean isMusic = item.isMusic();
						if (isMusic) {
							MusicRecordInfo info = (MusicRecordInfo) item;
							boolean isCostar = item.isCostar();
							if (isCostar) {
								// LEFTRIGHT_MV passes 18 and 16 as the last two arguments, while
								// LEFTBOTTOM_MV and any other costar type pass 9 and 16.
								if (info.getCostarType() == CostarItemInfo.CostarType.LEFTBOTTOM_MV) {
									workModel = new MVEWorkModelCostar(info.getDuration(),
											info.getCostarVideoPath(), info.getScenePath(), 9, 16);
								} else if (info.getCostarType() == CostarItemInfo.CostarType.LEFTRIGHT_MV) {
									workModel = new MVEWorkModelCostar(info.getDuration(),
											info.getCostarVideoPath(), info.getScenePath(), 18, 16);
								} else {
									workModel = new MVEWorkModelCostar(info.getDuration(),
											info.getCostarVideoPath(), info.getScenePath(), 9, 16);
								}
							} else {
								workModel = new MVEWorkModelMusic(
										info.getMusicPath(), 0, info.getMaxDuration(), null);
							}
						} else {
							workModel = new MVEWorkModelOriginal(item.getMaxDuration());
						}
                        preview.setWorkModel(workModel);
                    }

                    // The listener is told of success even when no preview exists, in which case
                    // no work model was set.
                    PreviewSession.PreviewListener listener = provider.getListener();
                    if (listener != null) {
                        listener.onSwitchResult(PreviewSession.SwitchType.Music, result);
                    }
                } else {
                    // Failed results, or a Success with a null item, skip the preview and only
                    // forward the result.
                    PreviewSession.PreviewListener listener = provider.getListener();
                    if (listener != null) {
                        listener.onSwitchResult(PreviewSession.SwitchType.Music, result);
                    }
                }
            }
        }
    }

    /**
     * 获取 并创建音乐数据列表源
     * @param useIntent 为 true 时只取预览状态中指定的音乐，否则取全部缓存的音乐
     * @return 音乐列表信息持有者结构
     */
    private MusicInfoHolder createMusicInfoList(boolean useIntent) {
        // With useIntent, a solo or supported id gives a fresh SoloRecordInfo without touching the
        // cache, and an id the cache does not know yields null. Without it, a null cache array
        // also yields null.
        MusicInfoHolder holder = null;

        MusicCache musicCache = ServiceHub.getInstance().getResourceCache();
        MVUMusicInfo[] musicList;
        if (useIntent) {
            PreviewState state = provider.getState();
            String musicId = state.resolveMusicId();
            if (SoloRecordInfo.isSoloOrSupported(musicId, true)) {
                holder = new MusicInfoHolder(new SoloRecordInfo());
            } else {
                MVUMusicInfo musicInfo = musicCache.getMusicInfo(musicId);
                if (musicInfo != null) {
                    holder = new MusicInfoHolder(musicInfo);
                }
            }
        } else {
            musicList = musicCache.getMusicInfos();
            if (musicList != null) {
                holder = new MusicInfoHolder(musicList);
            }
        }

        return holder;
    }

    void handleLoadResult(InfoRequestResult result, MusicInfoHolder holder) {
        PreviewState state = provider.getState();
        // first is read before setItems runs, so it reflects whether any music existed before this
        // result.
        boolean first = (state.getMusicCount() == 0);

        if (result == InfoRequestResult.Success) {
            // holder must be non-null whenever result is Success, which both load and
            // MusicLoadListener ensure.
            state.setItems(holder.getItems());
        }

        // The first load always reports through onInfoResult, success or failure. Later loads only
        // signal onInfoReady on success and stay silent on failure.
        if (first) {
            provider.getListener().onInfoResult(PreviewSession.InfoType.RecMusicList, result);
        } else {
            if (result == InfoRequestResult.Success) {
                provider.getListener().onInfoReady(PreviewSession.InfoType.RecMusicList);
            }
        }

        if (result == InfoRequestResult.Success && state.isAudioMuted()) {
            provider.getSession().refresh();
        }
    }

    private void postLoadResult(final InfoRequestResult result, final MusicInfoHolder holder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleLoadResult(result, holder);
            }
        });
    }

    /**
     * 音乐列表信息持有者
     */
    static class MusicInfoHolder {
        /**
         * Holds exactly one entry when built from a single info. The array constructor leaves it
         * empty for a zero-length array, which hasItems reports as false.
         */
        private List<MusicItem> items = new ArrayList<MusicItem>();

        public MusicInfoHolder(MusicItem info) {
            items.add(info);
        }

        public MusicInfoHolder(MVUMusicInfo info) {
            items.add(new MusicRecordInfo(info));
        }

        public MusicInfoHolder(MVUMusicInfo[] list) {
            for (MVUMusicInfo info : list) {
                items.add(new MusicRecordInfo(info));
            }
        }

        /**
         * @return Read-only list.
         */
        public List<MusicItem> getItems() {
            return Collections.unmodifiableList(items);
        }

        public boolean hasItems() {
            return items.size() > 0;
        }
    }
}
