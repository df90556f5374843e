/*
 * Requests recommended categories and, on success, maps the whole JSON data onto
 * MusicLibCategoryModel with Gson, which binds fields to matching JSON keys by name.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 * 推荐分类数据请求
 *
 */
public class RecommendClassRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_recommend_class";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			JsonElement responseBody = (JsonElement) requestResult.data;
			// A new Gson is created per call; on a failed result data is left as the base class
			// set it.
			Gson gson = new Gson();
			MusicLibCategoryModel model = gson.fromJson(responseBody, MusicLibCategoryModel.class);
			requestResult.data = model;
		}
	}

}
