/*
 * Defines the login call against the configured API base URL. On success it replaces the raw JSON
 * payload in requestResult.data with a MemberModel, which is the type AuthRequest and both
 * activities cast it to.
 */
package com.yixia.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;
import com.yixia.xiaokaxiu.model.MemberModel;

public class LoginRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/member/api/sdk_login";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();

        if (requestResult.isSuccess()) {
            JsonElement je = (JsonElement) requestResult.data;
            JsonObject jo = je.getAsJsonObject();
            requestResult.data = MemberModel.initWithDataDic(jo);
        }
    }
}
