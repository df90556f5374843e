// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had: a payment the app asks WeChat for.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Lacks the SDK's partnerId, prepayId, nonceStr, timeStamp, packageValue and sign.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
