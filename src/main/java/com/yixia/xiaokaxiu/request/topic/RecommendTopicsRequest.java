/*
 * Fetches recommended topics and turns the "list" array of the JSON object reply into a List of
 * TopicContentModle. A null or JSON-null reply, or a null or empty array from
 * AppUtils.getJsonArray, gives an empty list rather than null. Entries that initWithDataDic
 * returns null for are dropped.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取推荐话题列表
 */
public class RecommendTopicsRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/huangka/event/get_recommend_events_topics";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();

		if (requestResult.isSuccess()) {
			List<TopicContentModle> list = new ArrayList<TopicContentModle>();
			JsonElement resultObject = (JsonElement) requestResult.data;
			if (resultObject == null || resultObject.isJsonNull()) {
				requestResult.data = list;
				return;
			}

			JsonArray rmcs = AppUtils.getJsonArray(resultObject.getAsJsonObject(), "list");
			if (rmcs == null || rmcs.size() == 0) {
				requestResult.data = list;
				return;
			}

			for (JsonElement rmcJson : rmcs) {
				// Both null arguments take the places where TopicDetailRequest passes the share
				// and member objects; here neither is given.
				TopicContentModle rmc = TopicContentModle.initWithDataDic(rmcJson.getAsJsonObject(), null, null);
				if (rmc != null) {
					list.add(rmc);
				}
			}
			requestResult.data = list;
		}
	}
}
