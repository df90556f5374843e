/*
 * Fetches share info for a video and reduces a successful response's data to a ShareModel built
 * from its "share_video" object, or to null.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class GetShareInfoRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/video/api/get_shareinfo";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			JsonElement elements = (JsonElement) requestResult.data;
			// Non-null data must be a JSON object, because getAsJsonObject throws otherwise; a
			// missing, null or non-object "share_video" leads to null.
			if (elements != null && !elements.isJsonNull()
					&& elements.getAsJsonObject().get("share_video") != null
					&& !elements.getAsJsonObject().get("share_video").isJsonNull()
					&& elements.getAsJsonObject().get("share_video").isJsonObject()) {
				ShareModel shareModel = (ShareModel) ShareModel
						.initWithDataDic(elements.getAsJsonObject().getAsJsonObject(
								"share_video"));
				requestResult.data = shareModel;
			} else {
				requestResult.data = null;
			}
		}
	}
}
