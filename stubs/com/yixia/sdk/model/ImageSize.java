// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.model;

/** The size an ad is asked in. */
public class ImageSize {
    public int width;
    public int height;
}
