/*
 * Sends feedback to the feedback endpoint under apiBaseUrl; on success the base class's processed
 * result is kept with no further parsing.
 */
package com.yixia.xiaokaxiu.request.api;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class FeedbackRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/feedback";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {

		}
	}
	
}
