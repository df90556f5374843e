/*
 * Fetches one page of hot videos and converts the "list" array of the JSON reply into a List of
 * VideoModel, stored back in requestResult.data. Pages after the first drop videos already in the
 * caller's list. Repeats within one reply are always dropped. On failure requestResult.data is
 * left as it is.
 */
package com.yixia.xiaokaxiu.request.topic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class HotVideosRequest extends BaseDataRequest {

	private int page;
	private List<VideoModel> videos;
	
	public HotVideosRequest(List<VideoModel> list, int page) {
		super();
		this.videos = list;
		this.page = page;
	}
	
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/event/api/get_hot_videos";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			List<VideoModel> resultData = new ArrayList<VideoModel>();
			JsonObject resultObject = ((JsonElement) requestResult.data).getAsJsonObject();
			JsonArray rmcs = resultObject.getAsJsonArray("list");
			for (JsonElement rmcJson : rmcs) {
				VideoModel tip = (VideoModel) VideoModel.initWithDataDic(rmcJson
						.getAsJsonObject());
				if (tip != null) {
					// Page 1, or a null videos list, skips the check against videos the caller
					// already has.
					if (page == 1 || videos == null || !videos.contains(tip)) {
						if (!resultData.contains(tip)) {
							resultData.add(tip);
						}
					}
				}
			}
			requestResult.data = resultData;
		}
	}
}
