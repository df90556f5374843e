// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had. WeChat counts as installed when the
// host's package manager knows "com.tencent.mm". A request sent to it is answered as WeChat's user would: a sign-in
// with a new one-time code (the app exchanges it at WeChat's OAuth path on the configured server), a
// share as sent. The answer starts <app package>.wxapi.WXEntryActivity, as WeChat does. A payment is never made: it
// is answered as cancelled by the user, through <app package>.wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {
    private Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return context != null;
    }

    @Override
    public boolean isWXAppInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        BaseResp resp;
        String entry = ".wxapi.WXEntryActivity";
        int errCode = BaseResp.ErrCode.ERR_OK;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = UUID.randomUUID().toString().replace("-", "");
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            entry = ".wxapi.WXPayEntryActivity";
            errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            return false;
        }
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.openId = userOpenId();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null || !bundle.containsKey("wx_type")) {
            return false;
        }
        BaseResp resp;
        switch (bundle.getInt("wx_type")) {
            case 1:
                resp = new SendAuth.Resp();
                break;
            case 2:
                resp = new SendMessageToWX.Resp();
                break;
            case 5:
                resp = new PayResp();
                break;
            default:
                // Only sign-in (1), share (2) and payment (5) answers are read here; any other
                // type gives false, though WeChat's SDK handles more kinds of answer.
                return false;
        }
        resp.fromBundle(bundle);
        handler.onResp(resp);
        return true;
    }

    @Override
    public void detach() {
        context = null;
    }

    /** The WeChat user's open id for this app, kept for the install. */
    private String userOpenId() {
        SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        return openId;
    }
}
