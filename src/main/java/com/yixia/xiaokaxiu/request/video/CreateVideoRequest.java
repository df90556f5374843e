/*
 * Creates a video through the video API and replaces a successful response's data with a
 * VideoModel, or with null when the payload is not a JSON object.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class CreateVideoRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/video/api/create_video";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			try {
				JsonElement els = (JsonElement) requestResult.data;
				if (els != null && els.isJsonObject()) {
					VideoModel vm = (VideoModel) VideoModel
							.initWithDataDic(els.getAsJsonObject());
					requestResult.data = vm;
				} else {
					requestResult.data = null;
				}

			} catch (Exception e) {
				// Parsing errors are only printed, so data then keeps its raw JsonElement.
				e.printStackTrace();
			}
		}

	}
}
