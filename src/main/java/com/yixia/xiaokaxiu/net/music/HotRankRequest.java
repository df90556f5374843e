/*
 * Points RankingRequest's parsing at the hot-rank endpoint; processRequestResult adds nothing to
 * the inherited conversion.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 排行榜热榜
 *
 */
public class HotRankRequest extends RankingRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_hot_rank";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}

}
