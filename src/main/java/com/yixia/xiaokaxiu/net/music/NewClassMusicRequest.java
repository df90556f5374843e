/*
 * Points RankingRequest's parsing at the new class music endpoint; the override only calls the
 * inherited conversion.
 */
package com.yixia.xiaokaxiu.net.music;

import com.yixia.xiaokaxiu.AppConfig;

/**
 * 最新音乐
 *
 */
public class NewClassMusicRequest extends RankingRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_new_class_music";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}


}
