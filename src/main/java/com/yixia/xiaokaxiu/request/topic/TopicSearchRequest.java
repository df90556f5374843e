/*
 * Runs a topic search and turns the "list" array of the JSON object reply into a List of
 * TopicModel. A null or non-object reply sets requestResult.data to null. Any exception while
 * reading the array also sets it to null, so callers get either the full list or null.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicSearchRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/topic_search";
	}
	
	
	@Override
	public void processRequestResult() {
		super.processRequestResult();

		if (requestResult.isSuccess()) {
			parseTopics();
		}
	}
	
	private void parseTopics() {

		List<TopicModel> resultData = new ArrayList<TopicModel>();
		JsonElement resultObject=(JsonElement)requestResult.data;
		
		if(resultObject==null||!resultObject.isJsonObject()) 
		{
			requestResult.data=null;
			return;
		}

		try {
			JsonArray array = resultObject.getAsJsonObject().getAsJsonArray("list");
			Iterator<JsonElement> itr = array.iterator();
			while (itr.hasNext()) {
				JsonElement element = itr.next();
				TopicModel m = TopicModel.initWithDateDic(element.getAsJsonObject());
				resultData.add(m);
			}
			requestResult.data = resultData;
		} catch (Exception e) {
			requestResult.data = null;
		}

	}
	
}
