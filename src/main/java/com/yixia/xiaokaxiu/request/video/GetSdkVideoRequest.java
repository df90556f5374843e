/*
 * Reuses GetVideoRequest's response parsing against the SDK video endpoint instead.
 */
package com.yixia.xiaokaxiu.request.video;

import com.yixia.xiaokaxiu.AppConfig;

public class GetSdkVideoRequest extends GetVideoRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/huangka/sdk_video/get_video";
	}
}
