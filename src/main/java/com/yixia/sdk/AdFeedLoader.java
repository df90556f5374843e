/*
 * Feed ad loader that keeps a slot id, an image size and extra request values, passes them to
 * AdLoader.load for each page, and hands the returned idea list to the callback. Setters turn null
 * or empty strings into empty ones, except the extend tag, which is stored as given.
 */
package com.yixia.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.common.util.LogUtil;
import com.yixia.sdk.listener.AdLoadCallback;
import com.yixia.sdk.model.ExtendParams;
import com.yixia.sdk.model.ImageSize;
import com.yixia.sdk.model.VideoInfo;
import com.yixia.sdk.model.XResponseEntity;

public class AdFeedLoader extends AdLoader {

    private String slotId;
    private ImageSize adData;
    private AdLoadCallback callback;
    /**
     * Key and value start empty and are set together by setExtendParams.
     */
    private String extraKey = "";//额外参数key，用于附加到请求中
    private String extraValue = "";//额外参数value，用于附加到请求中
    private String vid = "";//视频信息,用于附加到请求中
    private String extendTag = "";

    public AdFeedLoader(Context context, String log, String slotId, ImageSize adData, AdLoadCallback callback) {
        super(context, log, callback);
        this.slotId = slotId;
        this.adData = adData;
        this.callback = callback;
    }

    @Override
    protected void onResponse(XResponseEntity result) {
        try {
            // Results arriving after cancellation are dropped; callback exceptions are logged
            // rather than thrown.
            if (callback != null && !isCancelled()) {
                callback.onAdLoaded(result.getIdeaList());
            }
        } catch (Exception e) {
            LogUtil.error("onError", e);
        }
    }

    /**
     * 设置额外的参数
     */
    public void setExtendParamsModel(ExtendParams params) {
        if (params != null) {
            setExtendParams(params.getKey(), params.getValue());
        }
    }

    /**
     * 设置vid
     */
    public void setVideoInfoModel(VideoInfo vInfo) {
        // A null model keeps the current vid unchanged.
        if (vInfo == null) {
            setVid(vid);
        } else {
            setVid(vInfo.getVid());
        }
    }

    /**
     * 设置vid
     */
    public void setVid(String v) {
        vid = TextUtils.isEmpty(v) ? "" : v;
    }

    /**
     * 额外的参数
     */
    public void setExtendParams(String extendKey, String extendParams) {
        extraKey = TextUtils.isEmpty(extendKey) ? "" : extendKey;
        extraValue = TextUtils.isEmpty(extendParams) ? "" : extendParams;
    }

    @Override
    public void reload() {
        super.reload();
    }

    public void loadPage(int page) {
        // Argument order is vid, then the extra value before the extra key, then the tag; whatever
        // the setters last stored is sent.
        super.load(slotId, adData, page, vid, extraValue, extraKey, extendTag);
    }

    public void setExtendTag(String tag) {
        extendTag = tag;
    }
}
