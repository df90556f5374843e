/*
 * Player ad view whose onSizeChanged ignores every bounds change.
 */
package com.yixia.sdk;

public class YXPlayerAd extends BaseAd {
    @Override
    protected void onSizeChanged(int w, int h) {

    }
}
