/*
 * Configures the YiXia SDK once at app start with account, app, device, channel and network
 * details. initSdk must run first, before the setters that follow it.
 */
package com.yixia.live.utils;

import android.app.Application;

import com.yixia.base.YiXiaSDK;
import com.yixia.base.util.ChannelReader;
import com.valvivio.framework.account.UserSession;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.info.ChannelInfo;

import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.EncodeUtil;
import tv.garvoza.base.util.SdkInfo;

/**
 * SDK初始化
 */

public class SdkInitializer {
    /**
     * 初始化sdk
     */
    public static void initSdk(Application application) {
        YiXiaSDK.initSdk(application.getApplicationContext());

        // Member id and access token are passed only when a user is logged in, so a later login
        // needs its own call to setMemberAndAccessToken.
        if (UserSession.isLoggedIn()) {
            MineBean member = UserSession.getMember();
            YiXiaSDK.setMemberAndAccessToken(String.valueOf(member.getId()), member.getAccessToken());
        }

        YiXiaSDK.setAppId("YOUR_APP_ID");
        YiXiaSDK.setAppVersion("1.4.3");
        // The device id is encoded twice before it is handed over.
        YiXiaSDK.setDeviceId(EncodeUtil.encode(EncodeUtil.encode(DeviceUtil.getDeviceId(application))));

        // The SDK level and the channel read from the app context are sent as strings.
        YiXiaSDK.setSdkAndChannel(String.valueOf(new SdkInfo(application).getSdk()), new ChannelReader().getChannel(application.getApplicationContext()));

        ChannelInfo channelInfo = new ChannelInfo(application);
        YiXiaSDK.setNetwork(String.valueOf(channelInfo.getType()), channelInfo.getName());

        // Location is always reported as "0", "0".
        YiXiaSDK.setLocation("0", "0");
    }
}
