/*
 * Requests music share info and, on success, replaces the JSON data with a ShareModel, or with
 * null when the server sent no data.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 *  音乐分享信息
 *
 */
public class ShareInfoRequest extends BaseDataRequest {


	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_music_shareinfo";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			JsonElement shareModelJSON = (JsonElement) requestResult.data;
			// Both Java null and JSON null count as absent, so getAsJsonObject is reached only for
			// a real element.
			if (shareModelJSON != null && (!shareModelJSON.isJsonNull())) {
				ShareModel shareModel = (ShareModel) ShareModel.initWithDataDic(shareModelJSON.getAsJsonObject());
				requestResult.data = shareModel;
			} else {
				requestResult.data = null;
			}
		}
	}
}
