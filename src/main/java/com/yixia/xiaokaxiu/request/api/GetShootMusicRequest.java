/*
 * Fetches music recommendations for recording and saves each successful raw response in
 * preferences under RECORD_RECOMMEND_LIST. On failure the saved response is loaded and parsed the
 * same way; if nothing was saved, data is set to null. Parsing fills a voiceList field that is
 * reused across calls and becomes the result.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetShootMusicRequest extends BaseDataRequest {
	private List<VoiceModel> voiceList = new ArrayList<VoiceModel>();
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_shoot_music";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// The raw JSON is saved before parsing, because parsing replaces data with the list
			// and the fallback needs the original shape.
			PreferenceManager2.getInstance().put("RECORD_RECOMMEND_LIST", requestResult.data);
			parseVoiceList();
		} else {
			if (PreferenceManager2.getInstance().get("RECORD_RECOMMEND_LIST", JsonElement.class) != null) {
				requestResult.data = PreferenceManager2.getInstance().get("RECORD_RECOMMEND_LIST", JsonElement.class);
				parseVoiceList();
			} else {
				requestResult.data = null;
			}
		}
	}
	
	private void parseVoiceList() {
		JsonElement jsonElement = (JsonElement) requestResult.data;
		JsonElement listElement = jsonElement.getAsJsonObject().get(
				"list");
		// Without a "list" array, data keeps the raw JSON element instead of becoming a list.
		if (listElement == null || listElement.isJsonNull() || !listElement.isJsonArray()) {
			return;
		}
		JsonArray jsonArray = listElement.getAsJsonArray();
		// Cleared so that a second parse on the same request object replaces the entries instead
		// of adding to them.
		voiceList.clear();
		for (int i=0;i<jsonArray.size();i++){
			JsonElement json = jsonArray.get(i);
			VoiceModel voiceModel = (VoiceModel) VoiceModel.initWithDataDic(json.getAsJsonObject());
			voiceList.add(voiceModel);
		}
		requestResult.data = voiceList;
	}
}
