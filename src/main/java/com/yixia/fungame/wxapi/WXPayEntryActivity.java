/*
 * Receives payment results from the WeChat SDK and posts them on EventBus as event 276, carrying
 * "SUCCESS", "CANCEL" or "FAILED". onCreate shows the pay_result layout and passes the launching
 * intent to handleIntent, which calls back onResp. onNewIntent does the same for a reused
 * activity.
 */
package com.yixia.fungame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.fungame.R;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.event.EventBusBean;

/**
 * 微信支付回调
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory
				.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
	/**
	 * Requests are ignored and do not call finish.
	 */
	@Override
	public void onReq(BaseReq req) {

	}
	
	/**
	 * 支付结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only type 5 responses post an event, and error codes other than 0, -1 and -2 post
		// nothing. Every response still finishes the activity.
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: // 支付成功
				EventBus.getDefault().post(
						new EventBusBean(276,
								"SUCCESS"));
				break;
			case -2:// 支付取消
				EventBus.getDefault().post(
						new EventBusBean(276,
								"CANCEL"));
				break;
			case -1:// 支付失败
				EventBus.getDefault().post(
						new EventBusBean(276,
								"FAILED"));
				break;
			default:
				break;
			}
		}
		finish();
	}
}
