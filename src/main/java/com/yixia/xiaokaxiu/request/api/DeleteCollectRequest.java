/*
 * Calls the delete_collect endpoint under apiBaseUrl; a successful result is left exactly as the
 * base class processed it, with no extra parsing.
 */
package com.yixia.xiaokaxiu.request.api;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class DeleteCollectRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/delete_collect";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {

		}
	}
	
}
