/*
 * Requests an event's music list and converts the "list" array in data into VoiceModels. For page
 * 1 of a request carrying eventid, the raw JSON is stored in PreferenceManager2 under the event id
 * itself. A later failure for that event's first page falls back to the stored copy.
 */
package com.yixia.xiaokaxiu.net.voice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的音乐列表
 *
 */
public class VoiceListRequest extends BaseDataRequest {
	
	/**
	 * eventId and page persist across calls on the same instance; they are updated only when the
	 * parameters are page 1 with an eventid.
	 */
	private String eventId;
	private int page;


	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/get_event_musics";
	}

	@Override
	public void processRequestResult() {

		super.processRequestResult();
		if ((requestParameters.containsKey("eventid")) && (TextUtils2.parseInt(requestParameters.get("page"))) == 1 ) {
			//参数中携带活动id且为第一页时记录下来
			eventId = requestParameters.get("eventid");
			page = TextUtils2.parseInt(requestParameters.get("page"));
		}

		if (requestResult.isSuccess()) {
			if (eventId != null && (!"".equals(eventId)) && page == 1) {
				PreferenceManager2.getInstance().put(eventId, (JsonElement) requestResult.data);
			}
			convertVoiceList();
		} else {
			if (eventId != null && (!"".equals(eventId)) && page == 1 ) {
				if (PreferenceManager2.getInstance().get(eventId, JsonElement.class) != null) {
					requestResult.data = PreferenceManager2.getInstance().get(eventId, JsonElement.class);
					convertVoiceList();
				} else {
					requestResult.data = null;
				}
			} else {
				requestResult.data = null;
			}
		}
	}

	/**
	 * Expects data to be a JSON object with a "list" array; items are added in array order and the
	 * list replaces data.
	 */
	private void convertVoiceList() {
		List<VoiceModel> voiceModels = new ArrayList<VoiceModel>();
		JsonArray voiceData = ((JsonElement) requestResult.data).getAsJsonObject().getAsJsonArray("list");
		

		for (JsonElement voiceModel : voiceData) {
			VoiceModel currentVoiceModel = (VoiceModel) VoiceModel.initWithDataDic(voiceModel.getAsJsonObject());
			voiceModels.add(currentVoiceModel);
		}
		requestResult.data = voiceModels;
	}
}
