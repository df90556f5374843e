/*
 * Posts a cancel-black call; on success the unwrapped data is only cast to JsonElement, so callers
 * read the outcome from requestResult.
 */
package com.yixia.xiaokaxiu.net.member;

import com.google.gson.JsonElement;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 * 取消黑名单
 */
public class CancelBlackRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/member/api/cancle_black";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();

        if (requestResult.isSuccess()) {

            JsonElement json = (JsonElement) requestResult.data;
        }
    }
}
