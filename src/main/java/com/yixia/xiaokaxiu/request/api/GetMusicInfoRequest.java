/*
 * Loads the details of one music item. On success the response object itself becomes a VoiceModel,
 * and its "actor_list" array is converted to actor models attached to that voice. The voice then
 * replaces the raw JSON in requestResult.data.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.MusicLibActorModel;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetMusicInfoRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_music_info";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			JsonElement jsonElement = (JsonElement) requestResult.data;
			VoiceModel voice = (VoiceModel) VoiceModel.initWithDataDic(jsonElement
					.getAsJsonObject());
			JsonArray jsonArray = AppUtils.asJsonArray(jsonElement
					.getAsJsonObject().get("actor_list"));
			List<MusicLibActorModel> mlist = new ArrayList<MusicLibActorModel>();
			// A missing or empty actor_list still attaches an empty list, never leaving the
			// previous value, and any actor that initWithDataDic returns as null is dropped.
			if (jsonArray != null && jsonArray.size() > 0) {
				for (JsonElement j : jsonArray) {
					MusicLibActorModel tmpObj = (MusicLibActorModel) MusicLibActorModel
							.initWithDataDic(j.getAsJsonObject());
					if (tmpObj != null) {
						mlist.add(tmpObj);
					}
				}
			}
			voice.setActor_list(mlist);
			requestResult.data = voice;
		}
	}
}
