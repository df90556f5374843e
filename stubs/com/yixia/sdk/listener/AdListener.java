// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.listener;

/** Told of an ad view's events; with no ads shown there are none to tell. */
public interface AdListener {
}
