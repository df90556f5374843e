/*
 * Request type for user-action reports: it targets the report endpoint under the configured API
 * base URL and leaves result handling to BaseDataRequest.
 */
package com.yixia.xiaokaxiu.net2;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class ReportRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/xiaokaxiu/useraction/report";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();
    }
}
