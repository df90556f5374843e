/*
 * Fetches the topic list and replaces the JSON reply with an ArrayList of TopicModel, one per
 * element of its "list" array. Every result of initWithDateDic is added, with no null or repeat
 * check. On failure data is left unchanged.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;

/**
 * 获取话题列表
 */
public class TopicListRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/get_topic_list";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();

		if (requestResult.isSuccess()) {
			ArrayList<TopicModel> list = new ArrayList<TopicModel>();

			JsonObject resultObject = ((JsonElement) requestResult.data).getAsJsonObject();
			JsonArray rmcs = resultObject.get("list").getAsJsonArray();
			for (JsonElement rmcJson : rmcs) {
				// Each element must be a JSON object, since getAsJsonObject is called on it
				// directly.
				TopicModel rmc = TopicModel.initWithDateDic(rmcJson.getAsJsonObject());
				list.add(rmc);

			}
			
			requestResult.data = list;
		}
	}
}
