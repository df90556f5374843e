/*
 * Receives callbacks from the WeChat SDK, turns them into EventBus posts, and finishes the
 * activity after each one. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. Type 2 responses post event 275, carrying
 * the openId on success. Other responses show a toast on denial or cancellation, and on success
 * may start a WeChatAuthTask and post event 272 with the auth code. That task reports back through
 * onAuthResult, which posts a WeixinAuthBean.
 */
package com.yixia.fungame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.toast.ToastUtil;
import com.yixia.fungame.R;
import com.yixia.live.bean.WeixinAuthBean;
import com.yixia.live.pay.wechat.WeChatAuthTask;
import com.yixia.liveshow.event.LiveShowEvent;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResUtil;

/**
 * WXEntryActivity.java
 *
 * @Description: 微信的分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, WeChatAuthTask.AuthCallback {

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI wxApi;

    /**
     * Holds the running auth task so that a later successful response can cancel it before
     * starting a new one.
     */
    private WeChatAuthTask loginTask;
    public static String shareTag = "wx_share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused activity before the new intent is
        // handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case 1:
                ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2113));
                break;
            default:
                break;
        }
        // The activity only relays callbacks, so it closes after every request as well as every
        // response.
        finish();
    }

    /**
     * 微信异步回调消息到EventBus
     */
    @Override
    public void onResp(BaseResp resp) {
        //分享回调
        if (resp.getType() == 2) {
            // On success, listeners see two 275 events: an empty one, then one carrying the
            // openId. On failure, both events carry an empty string.
            EventBus.getDefault().post(new EventBusBean(275, ""));
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String openId = resp.openId;
                EventBus.getDefault().post(new EventBusBean(275, openId));
                EventBus.getDefault().post(new LiveShowEvent(0));
            } else {
                EventBus.getDefault().post(new EventBusBean(275, ""));
            }
            finish();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2701));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_10));
                break;
            case BaseResp.ErrCode.ERR_OK:
            	/*
            	 * 登录
            	 */
                String state = ((SendAuth.Resp) resp).state;
                // The exchange task runs only for a logged-in member whose state string contains
                // "xiaokatvpay". TextUtils.isEmpty rejects a null or empty state before contains
                // is called.
                if (resp.getType() == 1 && MemberBean.isLogin() && !TextUtils.isEmpty(state) && state.contains("xiaokatvpay")) {
                    if (loginTask != null) {
                        loginTask.cancel(true);
                    }
                    loginTask = new WeChatAuthTask(((SendAuth.Resp) resp).code, this);
                    loginTask.execute();
                }
                if (resp.getType() == 1) {
                    EventBus.getDefault().post(new EventBusBean(272, ((SendAuth.Resp) resp).code));
                }
                break;
            default:
                break;
        }
        finish();
    }


    /**************微信认证回调 start*****************/
    @Override
    public void onAuthResult(String token, String openid, String nickName, int sex, String headUrl) {
        // The bean itself is posted rather than an EventBusBean code, so subscribers must listen
        // for the WeixinAuthBean type.
        WeixinAuthBean weixinAuthBean = new WeixinAuthBean();
        weixinAuthBean.setToken(token);
        weixinAuthBean.setOpenid(openid);
        weixinAuthBean.setNickName(nickName);
        weixinAuthBean.setHeadUrl(headUrl);
        EventBus.getDefault().post(weixinAuthBean);
    }
    /**************微信认证回调 stop*****************/
}
