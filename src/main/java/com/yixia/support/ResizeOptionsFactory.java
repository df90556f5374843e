/*
 * Builds Fresco ResizeOptions for feed images. Low-resolution mode gives a fixed 240x360 whatever
 * the inputs; otherwise the given size is used when both sides are positive, else null.
 */
package com.yixia.support;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.yixia.xiaokaxiu.controllers.fragments.home.feed.FeedImageConfig;

public class ResizeOptionsFactory {

    public static ResizeOptions create(int width, int height) {
        if (FeedImageConfig.useLowResolution()) {
            return new ResizeOptions(240, 360);
        } else if (width > 0 && height > 0) {
            return new ResizeOptions(width, height);
        } else {
            return null;
        }
    }

}
