// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.listener;

import com.yixia.sdk.model.XResponseEntity;

import java.util.List;

/** Gets the ideas (ads) a load found. */
public interface AdLoadCallback {
    void onAdLoaded(List<XResponseEntity.XIdeaEntity> ideas);
}
