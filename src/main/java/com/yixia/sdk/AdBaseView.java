/*
 * Base frame layout for ad views: it turns layout passes into onSizeChanged calls with the new
 * width and height, and forwards request settings such as extend params and video ids to an
 * optional feed loader. Each setter does nothing while no loader is present.
 */
package com.yixia.sdk;

import android.widget.FrameLayout;

import com.yixia.common.util.LogUtil;
import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.model.ExtendParams;
import com.yixia.sdk.model.ImageSize;
import com.yixia.sdk.model.VideoInfo;

abstract class AdBaseView extends FrameLayout {

    protected AdListener listener;

    protected ImageSize size;

    protected abstract void onSizeChanged(int w, int h);

    private AdFeedLoader loader;

    /**
     * Last laid-out bounds; they start at zero, so a first layout at 0,0,0,0 produces no
     * onSizeChanged call.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    protected AdBaseView() {
        super(null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only notify subclasses when the bounds actually change
        if (left == l && top == t && right == r && bottom == b) {
            return;
        }
        left = l;
        top = t;
        right = r;
        bottom = b;
        // With l=0, t=0, r=720, b=400 the subclass gets 720 by 400; an exception is logged so
        // layout goes on.
        try {
            onSizeChanged(right - left, bottom - top);
        } catch (Exception e) {
            LogUtil.error("onLayout.onSizeChanged", e);
        }
    }

    public final void setExtendParams(ExtendParams params) {
        if (loader != null) {
            loader.setExtendParamsModel(params);
        }
    }

    public final void setExtendParams(String extendKey, String extendParams) {
        if (loader != null) {
            loader.setExtendParams(extendKey, extendParams);
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the id as the loader's extend tag, unlike setVideoInfo(String), which sets its vid.
     */
    public final void setVid(final String vid) {
        if (loader != null) {
            loader.setExtendTag(vid);
        }
    }

    public final void setVideoInfo(VideoInfo vInfo) {
        if (loader != null) {
            loader.setVideoInfoModel(vInfo);
        }
    }

    public final void setVideoInfo(final String vid) {
        if (loader != null) {
            loader.setVid(vid);
        }
    }
}
