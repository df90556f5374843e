/*
 * Fetches one topic and turns its JSON object reply into a single TopicContentModle, passing its
 * "share" and "member" sub-objects when they are present. A null or non-object reply sets
 * requestResult.data to null. An exception while building falls back to the empty model created at
 * the start.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class TopicDetailRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/get_topic";
	}
	
	@Override
	public void processRequestResult() {
		super.processRequestResult();

		if (requestResult.isSuccess()) {
			parseTopicDetail();
		}
	}
	
	private void parseTopicDetail() {

		// Default result, kept if building throws, so data then holds an empty model rather than
		// raw JSON.
		TopicContentModle resultData = new TopicContentModle();
		JsonElement topicObject=(JsonElement)requestResult.data;
		
		if(topicObject==null||!topicObject.isJsonObject()) 
		{
			requestResult.data=null;
			return;
		}

		try {
			JsonObject topic=topicObject.getAsJsonObject();
			if (topic != null) {
				JsonObject share = null;
				JsonObject member = null;
				// A missing or JSON-null "share" is passed on as null instead of being read with
				// getAsJsonObject.
				if (topic.get("share") != null
						&& !topic.get("share").isJsonNull()) {
					share = topic.getAsJsonObject("share");
				} 
				if(topic.get("member") != null
						&& !topic.get("member").isJsonNull()) {
					member = topic.getAsJsonObject("member");
				}

				resultData = TopicContentModle.initWithDataDic(topic, share,
						member);
			}
			requestResult.data = resultData;
		} catch (Exception e) {
			requestResult.data = resultData;
		}
	}
}
