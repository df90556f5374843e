/*
 * Warms up playback for up to two upcoming videos. prefetch records the view and cancels any link
 * requests still running from the previous call. It then sorts each model: one with a known,
 * unexpired play URL that is not yet cached is preloaded directly, and one with no URL or an
 * expired one is marked for a fresh link request. Each marked model goes to its own request, whose
 * first returned link is preloaded into the view, and its cover is prefetched as well. The
 * singleton keeps the view and both request handles across calls, so each prefetch replaces the
 * work of the one before it.
 */
package com.yixia.xiaokaxiu.view.videocontent;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.utils.Logger;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.xiaokaxiu.request.video.VideoLinkRequest;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.utils.TimeUtils;
import com.yixia.xiaokaxiu.utils.fresco.FrescoDataSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdnPrefetchLoader {

    /**
     * Reassigned on every prefetch and read later by the request callbacks, so they preload into
     * the view passed by the most recent call.
     */
    private PlayVideoView playVideoView;
    private VideoLinkRequest firstTask;
    private VideoLinkRequest secondTask;


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class SingletonHolder {
        private static CdnPrefetchLoader INSTANCE = new CdnPrefetchLoader();
    }

    private CdnPrefetchLoader() {
    }

    public static CdnPrefetchLoader getInstance() {
        return CdnPrefetchLoader.SingletonHolder.INSTANCE;
    }

    /**
     * 预加载地址及封面
     */
    public void prefetch(PlayVideoView videoView, VideoModel one, VideoModel two) {
        playVideoView = videoView;
        // Cancelling first means the pair of requests started below is the only one left running,
        // since it overwrites firstTask and secondTask.
        cancelTasks();

        VideoModel oneStepModel = null;
        VideoModel twoStepModel = null;

        if (one != null) {
            // A missing play URL or a past expiration time both send the model to a new link
            // request; otherwise the existing URL is preloaded, but only when getCachePath reports
            // nothing cached.
            if (TextUtils.isEmpty(playVideoView.getPlayUrl(one.linkurl)) || isExpired(one)) {
                oneStepModel = one;
            } else if (TextUtils.isEmpty(playVideoView.getCachePath(one.linkurl))) {
                String urls[] = new String[1];
                urls[0] = playVideoView.getPlayUrl(one.linkurl);
                playVideoView.preload(urls);
            }
        }

        if (two != null) {
            if (TextUtils.isEmpty(playVideoView.getPlayUrl(two.linkurl)) || isExpired(two)) {
                twoStepModel = two;
            } else if (TextUtils.isEmpty(playVideoView.getCachePath(two.linkurl))) {
                String twoUrls[] = new String[1];
                twoUrls[0] = playVideoView.getPlayUrl(two.linkurl);
                playVideoView.preload(twoUrls);
            }
        }

        // A model left null here is skipped by both prefetch methods and by preloadCovers, so
        // covers are fetched only for videos that need a new link.
        prefetchFirst(oneStepModel);
        prefetchSecond(twoStepModel);
        preloadCovers(videoView.getContext().getApplicationContext(), oneStepModel, twoStepModel);
    }

    /**
     * The expiration time string is converted with TextUtils2.toLong and tested with
     * TimeUtils.isPast; a null model counts as not expired.
     */
    public boolean isExpired(VideoModel model) {
        if (model != null && TimeUtils.isPast(TextUtils2.toLong(model.getExpirationTime()))) {
            Logger.log("CDNPrefetchLoader", "视频链接已经过期");
            return true;
        } else {
            Logger.log("CDNPrefetchLoader", "视频链接未过期");
        }
        return false;
    }

    /**
     * Nulling each field after cancel(true) keeps a second call from cancelling the same request
     * again.
     */
    public void cancelTasks() {
        if (firstTask != null) {
            firstTask.cancel(true);
            firstTask = null;
        }
        if (secondTask != null) {
            secondTask.cancel(true);
            secondTask = null;
        }
    }

    /**
     * The request is skipped when scid, sign or expiration time is empty, since all three are sent
     * as parameters. On the result, only status 1 is read as a list of VideoLinkModel; any other
     * status leaves the list null, firstLinkUrl returns "", and nothing is preloaded.
     */
    private void prefetchFirst(final VideoModel model) {
        if (model == null) {
            return;
        }
        String scid = model.scid;
        String ssig = model.getSign();
        String expirationTime = model.getExpirationTime();
        if (TextUtils.isEmpty(scid) || TextUtils.isEmpty(ssig) || TextUtils.isEmpty(expirationTime)) {
            return;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        params.put("ssig", ssig);
        params.put("expirationTime", expirationTime);


        firstTask = new VideoLinkRequest(params);
        firstTask.setupWithListener(new BaseNetRequest.Listener() {
            @Override
            public void onStart(BaseNetRequest request) {
            }

            @Override
            public void onResult(BaseNetRequest request, ResponseResult result) {
                List<VideoLinkModel> list = null;
                if (result.status == 1) {
                    list = (List<VideoLinkModel>) result.data;
                }
                String linkUrl = firstLinkUrl(model, list);
                if (!TextUtils.isEmpty(linkUrl)) {
                    String urls[] = new String[1];
                    urls[0] = linkUrl;
                    playVideoView.preload(urls);
                }
            }
        }, headers).execute();
    }

    /**
     * Same flow as prefetchFirst, but the request is held in secondTask so that both requests can
     * run and be cancelled independently.
     */
    private void prefetchSecond(final VideoModel model) {
        if (model == null) {
            return;
        }
        String scid = model.scid;
        String ssig = model.getSign();
        String expirationTime = model.getExpirationTime();
        if (TextUtils.isEmpty(scid) || TextUtils.isEmpty(ssig) || TextUtils.isEmpty(expirationTime)) {
            return;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("scid", scid);
        params.put("ssig", ssig);
        params.put("expirationTime", expirationTime);

        secondTask = new VideoLinkRequest(params);
        secondTask.setupWithListener(new BaseNetRequest.Listener() {
            @Override
            public void onStart(BaseNetRequest request) {
            }

            @Override
            public void onResult(BaseNetRequest request, ResponseResult result) {
                List<VideoLinkModel> list = null;
                if (result.status == 1) {
                    list = (List<VideoLinkModel>) result.data;
                }
                String linkUrl = firstLinkUrl(model, list);
                if (!TextUtils.isEmpty(linkUrl)) {
                    String urls[] = new String[1];
                    urls[0] = linkUrl;
                    playVideoView.preload(urls);
                }
            }
        }, headers).execute();
    }

    /**
     * Returns the linkurl of the first entry, or "" for a null or empty list, which the callers
     * treat as nothing to preload.
     */
    private String firstLinkUrl(VideoModel model, List<VideoLinkModel> list) {
        if (list != null && list.size() > 0) {
            return list.get(0).linkurl;
        }
        return "";
    }

    /**
     * Uses the application context taken from the view in prefetch; each non-null model gets its
     * cover prefetched through Fresco.
     */
    private void preloadCovers(Context appContext, VideoModel one, VideoModel two) {
        if (one != null) {
            FrescoDataSubscriber.prefetchImage(appContext, one.getCover());
        }
        if (two != null) {
            FrescoDataSubscriber.prefetchImage(appContext, two.getCover());
        }
    }
}
