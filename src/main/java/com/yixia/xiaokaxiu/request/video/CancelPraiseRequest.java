/*
 * Points a base data request at the video cancel-praise endpoint under AppConfig.apiBaseUrl, and
 * leaves all result handling to the base class.
 */
package com.yixia.xiaokaxiu.request.video;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class CancelPraiseRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/video/api/cancel_praise";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}
}
