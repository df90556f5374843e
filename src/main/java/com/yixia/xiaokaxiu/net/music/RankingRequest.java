/*
 * Shared parser for ranking requests: on success it turns the JSON object in data into a
 * MusicLibRankingAndAlbumCommonModel. No request URL is defined here; subclasses supply it.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRankingAndAlbumCommonModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 * 音乐库首页请求
 */
public class RankingRequest extends BaseDataRequest {

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			MusicLibRankingAndAlbumCommonModel fansRanksModel = new MusicLibRankingAndAlbumCommonModel();
			JsonElement fansRanks = (JsonElement) requestResult.data;
			// The model receives both the whole object and its "list" array.
			MusicLibRankingAndAlbumCommonModel rankingMap = fansRanksModel.initWithDataDic(fansRanks.getAsJsonObject(),fansRanks.getAsJsonObject().getAsJsonArray("list"));
			requestResult.data = rankingMap;
		}
	}
}
