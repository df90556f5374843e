/*
 * Requests the newest videos and, on success, converts each element of the response's "list" array
 * into a VideoModel, replacing the raw JSON in requestResult.data with that list. Elements are
 * read directly as JSON objects, with no skipping step.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetNewVideoRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_new_video";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			List<VideoModel> videoList = new ArrayList<VideoModel>();
			JsonElement jsonElement = (JsonElement) requestResult.data;
			JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray(
					"list");
			for (JsonElement jsonElement1 : jsonArray) {
				VideoModel videoModel = (VideoModel) VideoModel
						.initWithDataDic(jsonElement1.getAsJsonObject());
				videoList.add(videoModel);
			}
			requestResult.data = videoList;
		}
	}
}
