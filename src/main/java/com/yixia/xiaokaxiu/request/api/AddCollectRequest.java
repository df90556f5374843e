/*
 * Posts to the collect endpoint under apiBaseUrl; on success it keeps the result produced by the
 * base class without further parsing.
 */
package com.yixia.xiaokaxiu.request.api;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class AddCollectRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/collect";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {

		}
	}
	
}
