/*
 * Fetches the musics of a topic and turns the "list" array of the JSON reply into a List of
 * VoiceModel. For page 1 of a topic, the raw reply is stored in DataCache under the topic id on
 * success. On failure it is read back and parsed. When no cached reply exists, or for other pages,
 * failure sets the data to null.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.cache.DataCache;
import com.yixia.libs.android.utils.NumberUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class TopicMusicsRequest extends BaseDataRequest {

	/**
	 * Set only when the parameters carry a topicid and page is 1; otherwise topicId stays null and
	 * page stays 0, which turns off caching below.
	 */
	private String topicId;
	private int page;

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/get_topic_musics";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();

		// Only the first page of a topic is cached
		if (requestParameters.containsKey("topicid") && NumberUtils.toInt(requestParameters.get("page")) == 1) {
			topicId = requestParameters.get("topicid");
			page = NumberUtils.toInt(requestParameters.get("page"));
		}

		if (requestResult.isSuccess()) {
			// 请求成功
			if (topicId != null && !"".equals(topicId) && page == 1) {
				// The raw JsonElement is cached before parseMusics replaces data with models, so
				// the cached copy can be parsed again on a later failure.
				DataCache.getInstance().put(topicId, ((JsonElement) requestResult.data));
			}
			parseMusics();
		} else {
			// 请求失败
			if (topicId != null && !"".equals(topicId) && page == 1) {
				if (DataCache.getInstance().get(topicId, JsonElement.class) != null) {
					requestResult.data = DataCache.getInstance().get(topicId, JsonElement.class);
					parseMusics();
				} else {
					requestResult.data = null;
				}
			} else {
				requestResult.data = null;
			}
		}
	}

	private void parseMusics() {
		List<VoiceModel> list = new ArrayList<VoiceModel>();

		JsonElement resultObject = (JsonElement) requestResult.data;
		JsonArray rmcs = resultObject.getAsJsonObject().getAsJsonArray("list");

		for (JsonElement rmcJson : rmcs) {
			VoiceModel rmc = (VoiceModel) VoiceModel.initWithDataDic(rmcJson.getAsJsonObject());
			list.add(rmc);
		}
		requestResult.data = list;
	}
}
