/*
 * Report request that supplies only its endpoint; all other behaviour comes from BaseDataRequest.
 */
package com.yixia.xiaokaxiu.request.report;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class ReportRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/report";
	}
}
