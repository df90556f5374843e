/*
 * Declares the single callback through which an auth request hands back its network request and
 * result.
 */
package com.yixia.auth;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;

public interface AuthListener {
    /**
     * 授权结果回调
     * @param request
     * @param result
     */
    void onAuthResult(BaseNetRequest request,ResponseResult result);
}
