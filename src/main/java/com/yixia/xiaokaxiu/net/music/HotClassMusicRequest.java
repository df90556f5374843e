/*
 * Points RankingRequest's parsing at the hot class music endpoint; the override only calls the
 * inherited conversion.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 最热音乐
 *
 */
public class HotClassMusicRequest extends RankingRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_hot_class_music";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}
}
