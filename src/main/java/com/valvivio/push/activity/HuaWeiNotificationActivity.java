/*
 * Headless activity that turns a Huawei notification tap into navigation. It reads the JSON
 * payload, parses it with PushMessageParser and hands it to HuaweiPushHandler.launchIntent. It
 * always finishes itself, whether the payload is missing, malformed or handled.
 */
package com.valvivio.push.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.report.EventReporter;
import com.valvivio.push.handler.HuaweiPushHandler;
import com.valvivio.push.handler.PushMessageParser;
import com.valvivio.push.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收华为通知行为的处理。
 */
public class HuaWeiNotificationActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pushData = getIntent().getStringExtra("pushData");
		Uri data = getIntent().getData();
		EventReporter.logDebug("mira", "HuaWei收到通知附加消息getStringExtra:" + pushData);
		// The extra key is pushData but the URI parameter is lower-case pushdata. The URI is read
		// only when the extra is null or empty.
		if (TextUtils.isEmpty(pushData) && data != null) {
			pushData = data.getQueryParameter("pushdata");
			EventReporter.logDebug("mira", "HuaWei收到通知附加消息getQueryParameter:" + pushData);
		}
		if (TextUtils.isEmpty(pushData)) {
			finish();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(pushData);
            PushMessage message = new PushMessageParser().fromJson(jsonObject);
			new HuaweiPushHandler().launchIntent(this, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}
}
