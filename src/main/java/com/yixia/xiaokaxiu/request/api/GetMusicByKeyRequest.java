/*
 * Searches music by key and, on success, converts the response's "list" array into VoiceModel
 * objects stored back in requestResult.data. Elements that are not JSON objects are skipped.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetMusicByKeyRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_music_bykey";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			parseVoiceList();
		}
	}

	private void parseVoiceList() {
		List<VoiceModel> list = new ArrayList<VoiceModel>();
		JsonElement jsonElement = (JsonElement) requestResult.data;
		JsonArray jsonArray = AppUtils.getJsonArray(
				jsonElement.getAsJsonObject(), "list");
		// When the response has no "list" array, data becomes an empty list instead of keeping the
		// raw JSON, so callers always get a List after success.
		if (jsonArray == null) {
			requestResult.data = list;
			return;
		}
		for (JsonElement jsonElement1 : jsonArray) {
			JsonObject dataItem = AppUtils.asJsonObject(jsonElement1);
			if (dataItem == null) {
				continue;
			}
			VoiceModel voice = (VoiceModel) VoiceModel.initWithDataDic(dataItem);
			list.add(voice);
		}
		requestResult.data = list;
	}
}
