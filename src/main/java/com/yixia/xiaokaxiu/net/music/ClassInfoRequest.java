/*
 * Requests music-library category info from one of two endpoints chosen by package name, and on
 * success replaces the JSON data with a MusicLibCategoryAlbumContentModel built from it.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.JsonElement;
import com.yixia.support.JsonHelper;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryAlbumContentModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 * 音乐库音乐首页分类信息
 *
 */
public class ClassInfoRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		// The newmusic path is used when JsonHelper.isOwnPackage accepts getPkgname(); every other
		// package gets the huangka path.
		if(JsonHelper.isOwnPackage(getPkgname())){
			return AppConfig.apiBaseUrl + "/newmusic/api/get_class_info";
		}
		return AppConfig.apiBaseUrl + "/huangka/music/get_class_info";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			MusicLibCategoryAlbumContentModel anchorFlowModel = new MusicLibCategoryAlbumContentModel().initWithDataDic(((JsonElement) requestResult.data).getAsJsonObject());
			requestResult.data = anchorFlowModel;
		}
	}
}
