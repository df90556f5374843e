/*
 * Points RankingRequest's parsing at the new-rank endpoint; processRequestResult adds nothing to
 * the inherited conversion.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 排行榜最新榜
 *
 */
public class NewRankRequest extends RankingRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_new_rank";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}

}
