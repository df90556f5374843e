/*
 * Points RankingRequest's parsing at the collect-rank endpoint; processRequestResult adds nothing
 * to the inherited conversion.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 收藏排行榜
 *
 */
public class CollectRankRequest extends RankingRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_collect_rank";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}
}
