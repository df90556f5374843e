/*
 * Calls the same get_collects endpoint as the album request but parses the entries as VoiceModel
 * objects. On success each voice is stamped with the response's total count. On failure, for page
 * "1" only, data becomes the voice list loaded from the favorites cache key, so the first screen
 * can still show content.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.cache.VoiceModelListCache;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetCollectVoicesRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/get_collects";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			parseVoices();
		} else {
			// Later pages are not backfilled from the cache; their failed result stays as the base
			// class left it.
			if (requestParameters.get("page").equals("1")) {
				List<VoiceModel> favoriteList = VoiceModelListCache.loadVoiceModels("KEY_XIAOKAXIU_FAVORITE_VOICE_MODEL_LIST");
				requestResult.data = favoriteList;
			}
		}
	}

	private void parseVoices() {
		List<VoiceModel> clist = new ArrayList<VoiceModel>();
		JsonElement jsonElement = (JsonElement) requestResult.data;
		JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray(
				"list");
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// total defaults to 0 when missing and is copied onto every voice. For example, total 35
		// with 10 entries gives each of the 10 voices total 35.
		int total = (jsonObject.get("total") == null || jsonObject.get("total")
				.isJsonNull()) ? 0 : jsonObject.get("total").getAsInt();
		for (JsonElement jsonElement1 : jsonArray) {
			JsonObject dataItem = AppUtils.asJsonObject(jsonElement1);
			if (dataItem == null) {
				continue;
			}
			VoiceModel voice = (VoiceModel) VoiceModel.initWithDataDic(dataItem);
			voice.setTotal(total);
			clist.add(voice);
		}
		requestResult.data = clist;
	}
}
