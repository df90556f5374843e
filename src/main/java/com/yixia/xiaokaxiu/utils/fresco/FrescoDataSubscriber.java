package com.yixia.xiaokaxiu.utils.fresco;

/**
 * The xiaokaxiu part's name for the app's Fresco helper
 * ({@link com.yixia.libs.android.fresco.FrescoDataSubscriber}: loadImage, prefetchImage, prefetch).
 */
public class FrescoDataSubscriber extends com.yixia.libs.android.fresco.FrescoDataSubscriber {
}
