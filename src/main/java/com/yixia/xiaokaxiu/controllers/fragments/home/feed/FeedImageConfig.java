/*
 * The flag starts false and has no setter, so useLowResolution always returns false.
 */
package com.yixia.xiaokaxiu.controllers.fragments.home.feed;

/**
 * Image settings of the home feed: whether feed pictures are decoded at a reduced size.
 */
public class FeedImageConfig {

    private static boolean lowResolution = false;

    public static boolean useLowResolution() {
        return lowResolution;
    }
}
