/*
 * Fetches the common config endpoint and, on success, stores two skip-bind-mobile flags from the
 * response data in PreferenceManager2, defaulting each to "1" when it is missing or empty.
 */
package com.yixia.xiaokaxiu.net.config;

import com.google.gson.JsonObject;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取SDK一些配置
 *
 */
public class SdkConfigRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/common/api/config";
	}
	
	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// After a success, data holds the parsed JSON, which is read here as an object.
			JsonObject dataJson = (JsonObject) requestResult.data;
			if (dataJson != null) {
				String if_publish_skip_bindmobile = AppUtils.getJsonString(dataJson,
						"if_publish_skip_bindmobile");

				String if_comment_skip_bindmobile = AppUtils.getJsonString(dataJson,
						"if_comment_skip_bindmobile");

				Logger.debug("SDKConfigRequest isPublishSkip = "
						+ if_publish_skip_bindmobile + " isCommentSkip = "
						+ if_comment_skip_bindmobile);
				// An empty or absent value falls back to "1", so both preference keys are written
				// on every successful response that carries data.
				if (StringUtils.isNotEmpty(if_publish_skip_bindmobile)) {
					PreferenceManager2.getInstance().put(
							"IS_PUBLISH_SKIP_BIND_MOBILE",
							if_publish_skip_bindmobile);
				} else {
					PreferenceManager2.getInstance().put(
							"IS_PUBLISH_SKIP_BIND_MOBILE", "1");
				}
				// The same rule applies to the comment flag: a non-empty server value such as "0"
				// is stored as is, while an empty one becomes "1".
				if (StringUtils.isNotEmpty(if_comment_skip_bindmobile)) {
					PreferenceManager2.getInstance().put(
							"IS_COMMENT_SKIP_BIND_MOBILE",
							if_comment_skip_bindmobile);
				} else {
					PreferenceManager2.getInstance().put(
							"IS_COMMENT_SKIP_BIND_MOBILE", "1");
				}
			}
		}
	}

}
