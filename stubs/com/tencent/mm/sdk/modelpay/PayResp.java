// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had: WeChat's answer to a payment. The
// stand-in answers every payment unpaid; a paid answer only comes from a test's own Intent (see BaseResp.toBundle).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return 5;
    }
}
