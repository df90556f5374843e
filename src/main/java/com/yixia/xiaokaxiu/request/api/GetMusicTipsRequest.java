/*
 * Fetches music tips and, on success, maps every element of the response's "list" array to a
 * VoiceModel, replacing the raw JSON in requestResult.data. Unlike the search request, elements
 * are read directly as objects with no skipping or missing-list check.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetMusicTipsRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_music_tips";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			parseVoiceList();
		}
	}

	private void parseVoiceList() {
		List<VoiceModel> voiceList = new ArrayList<VoiceModel>();
		JsonElement jsonElement = (JsonElement) requestResult.data;
		JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");
		for (JsonElement jsonElement1 : jsonArray) {
			VoiceModel voiceModel = (VoiceModel) VoiceModel
					.initWithDataDic(jsonElement1.getAsJsonObject());
			voiceList.add(voiceModel);
		}
		requestResult.data = voiceList;
	}
}
