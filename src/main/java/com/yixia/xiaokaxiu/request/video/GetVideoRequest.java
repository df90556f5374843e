/*
 * Fetches one video and, on success, replaces the response data with a map of three entries.
 * "video" holds a VideoModel built from the root object, "memberList" holds up to six
 * MemberModels, and "topic_list" holds TopicModels. Models that parse to null are skipped in both
 * lists, and member entries that are not objects are skipped too.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetVideoRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/video/api/get_video";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// The payload must be a JSON object; unlike the array fields, it is not checked before
			// use.
			JsonElement elements = (JsonElement) requestResult.data;
			Map<String, Object> resultMap = new HashMap<String, Object>();

			VideoModel videoModel = (VideoModel) VideoModel
					.initWithDataDic(elements.getAsJsonObject());
			resultMap.put("video", videoModel);

			JsonArray jsonArray = null;
			JsonObject jsonObject = null;
			List<MemberModel> memberList = new ArrayList<MemberModel>();
			jsonArray = AppUtils.asJsonArray(elements.getAsJsonObject().get("memberlist"));
			if (jsonArray != null) {
				// at most six members are kept
				int mCount = 1;
				for (JsonElement object : jsonArray) {
					jsonObject = AppUtils.asJsonObject(object);
					if (jsonObject != null) {
						MemberModel model = (MemberModel) MemberModel.initWithDataDic(jsonObject);
						if (model != null) {
							memberList.add(model);
							mCount++;
							if (mCount > 6) {
								break;
							}
						}
					}
				}
			}

			List<TopicModel> mTopics = new ArrayList<TopicModel>();
			jsonArray = AppUtils.asJsonArray(elements.getAsJsonObject().get("topic_list"));
			if (jsonArray != null) {
				// Each topic element must be an object; getAsJsonObject throws on anything else,
				// and nothing here catches it.
				for (JsonElement object : jsonArray) {
					TopicModel model = TopicModel.initWithDateDic(object.getAsJsonObject());
					if (model != null) {
						mTopics.add(model);
					}
				}
			}
			resultMap.put("memberList", memberList);
			resultMap.put("topic_list", mTopics);
			requestResult.data = resultMap;
		}
	}
}
