/*
 * Requests the black member list; all result handling is the base class's, which unwraps "data"
 * and builds page info when it holds a list.
 */
package com.yixia.xiaokaxiu.net.member;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

/**
 * 获取黑名单列表
 */
public class BlackMembersRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/member/api/black_members";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();
    }
}
