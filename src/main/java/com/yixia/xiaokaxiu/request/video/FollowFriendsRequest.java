/*
 * Calls the member follow-friends endpoint with base parsing, and offers a static lookup of an
 * integer keyed by an id in a JSON object.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class FollowFriendsRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/member/api/follow_friends";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}

	/**
	 * Returns -1 unless elements is an object holding a non-null value under the id's string key;
	 * if that key is "42", then {"42": 3} gives 3, while a non-numeric value throws.
	 */
	public static int getIntById(JsonElement elements, long id) {
		int count = -1;
		if (elements != null && elements.isJsonObject()) {
			JsonObject job = elements.getAsJsonObject();
			if (job != null) {
				String str = TextUtils2.toStringValue(Long.valueOf(id));
				if (job.get(str) != null && !job.get(str).isJsonNull()) {
					count = job.get(str).getAsInt();
				}
			}
		}
		return count;
	}
}
