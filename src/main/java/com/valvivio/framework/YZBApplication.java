/*
 * Application entry point that starts native and SDK services when the process starts. onCreate
 * first loads and starts the Mars library, then sets the app context holder and calls the base
 * class. Only in the main process does it then start the session manager, utilities, reporting,
 * push and another SDK. Finally, in every process, it configures YiXiaSDK with the app id, the
 * version, any stored member, the channel and the network. All three environment hooks copy the
 * same two URLs into the base network config, so the chosen environment does not change the
 * servers.
 */
package com.valvivio.framework;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.utils.Utils;
import com.tencent.mars.Mars;
import com.yixia.base.BasicApplication;
import com.yixia.base.BuildInfo;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.network.SessionManager;
import com.yixia.base.util.ChannelReader;
import com.valvivio.framework.account.UserSession;
import com.valvivio.framework.bean.MineBean;
import com.valvivio.framework.info.ChannelInfo;
import com.valvivio.framework.report.ReportManager;
import com.valvivio.push.PushManager2;
import com.valvivio.statistics.util.DeviceInfo;
import com.yixia.live.support.PushTokenSaver;

import tv.garvoza.base.util.AppContextHolder;

public class YZBApplication extends BasicApplication {

    // The base layer's requests (key exchange, account) go to the server the yzb.api.server setting names.
    @Override
    protected void onReleaseEnvironment() {
        com.yixia.base.network.ApiConfig.baseUrl = ApiConfig.baseUrl;
        com.yixia.base.network.ApiConfig.altBaseUrl = ApiConfig.MODULE;
    }

    @Override
    protected void onDebugEnvironment() {
        onReleaseEnvironment();
    }

    @Override
    protected void onReadyEnvironment() {
        onReleaseEnvironment();
    }

    @Override
    public void onCreate() {
        // A failure to load or start the native library is printed and ignored, so the rest of
        // startup still runs.
        try {
            Mars.loadDefaultMarsLibrary();
            Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        AppContextHolder.init(this);
        super.onCreate();

        if (isMainProcess()) {
            // The return value is discarded; the call only makes sure the session manager
            // singleton exists before the services below start.
            SessionManager.getInstance();
            Utils.init(this);
            ReportManager.getInstance().init(this);
            PushManager2.getInstance().init(this, new PushTokenSaver(DeviceInfo.getInstance().getDeviceId(this)));
            com.yixia.xiaokaxiu.SdkManager.getInstance().init(this, false);
        }

        // Any failure while configuring the SDK is printed and swallowed, so the application still
        // finishes onCreate.
        try {
            // YiXiaSDK 初始化
            YiXiaSDK.initSdk(getApplicationContext());
            YiXiaSDK.setAppId("YOUR_APP_ID");
            YiXiaSDK.setAppVersion(BuildInfo.VERSION_NAME);
            // A member counts as logged in when its id is above zero; its id and token go to the
            // SDK and its token to the device bean.
            if (UserSession.isLoggedIn()) {
                MineBean member = UserSession.getMember();
                YiXiaSDK.setMemberAndAccessToken(String.valueOf(member.getId()), member.getAccessToken());
                DeviceBean.getInstance().setAccessToken(member.getAccessToken());
            }
            String channel = new ChannelReader().getChannel(getApplicationContext());
            YiXiaSDK.setSdkAndChannel("0", channel);
            ChannelInfo ch = new ChannelInfo(this);
            // The network is reported as the channel type's number and its name, for example type
            // 1 becomes the string "1".
            YiXiaSDK.setNetwork(String.valueOf(ch.getType()), ch.getName());
            // Location is always passed as "0", "0"; the SDK value given to setSdkAndChannel above
            // is also a fixed "0".
            YiXiaSDK.setLocation("0", "0");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
