/*
 * Application base that, on creation, registers itself with EventBus, sets up preferences and the
 * debug tool in the main process only, runs the SDK initializer, calls one build-type hook,
 * registers an activity lifecycle tracker and then fills the DeviceBean singleton with device,
 * app, screen and network facts. Later NetworkStatusEventBean posts refresh only the network field
 * of that same singleton. The three environment hooks are empty and left for subclasses.
 */
package com.yixia.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yixia.base.bean.DeviceBean;
import com.yixia.base.bean.event.NetworkStatusEventBean;
import com.yixia.base.lifecycle.ActivityLifecycleTracker;
import com.yixia.base.sdk.SdkInitializer;
import com.yixia.base.util.ChannelReader;
import com.yixia.base.util.HashUtils;
import com.yixia.base.util.NetworkInfoHelper;
import com.yixia.base.prefs.DebugToolInitializer;
import com.yixia.base.prefs.PreferenceHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础App类
 * 1.负责初始化
 *
 */

public class BasicApplication extends MultiDexApplication {

    @Override
    public void onCreate() {

        super.onCreate();
        // Registration happens in every process, so each process receives network change events
        // from this point on.
        EventBus.getDefault().register(this);
        // Only the process whose name equals the package name sets up PreferenceHelper and the
        // debug tool; when the name can't be found the check is false and both are skipped.
        if(isMainProcess()) {
            PreferenceHelper.init(getApplicationContext());
            DebugToolInitializer.init(getApplicationContext());
        }

        new SdkInitializer().init(getApplicationContext());
        // 初始化:开发、调试、发布环境
        setupBuildEnvironment();
        // 注册Activity声明周期
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // An exception while filling DeviceBean is printed and dropped so onCreate still finishes;
        // fields after the failing step keep whatever DeviceBean already held.
        try {
            initDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据构建类型初始化环境，未知类型按发布环境处理
     */
    private void setupBuildEnvironment() {
        // The constant comes first so a null BUILD_TYPE reaches the last branch and is handled
        // like release.
        if ("release".equals(BuildInfo.BUILD_TYPE)) {
            onReleaseEnvironment();
        } else if ("debug".equals(BuildInfo.BUILD_TYPE)) {
            onDebugEnvironment();
        } else if ("ready".equals(BuildInfo.BUILD_TYPE)) {
            onReadyEnvironment();
        } else {
            onReleaseEnvironment();
        }
    }
    /**
     * onCreate calls exactly one of these hooks, after the SDK initializer and before the
     * lifecycle tracker is registered.
     */
    protected  void onDebugEnvironment(){

    }
    protected  void onReadyEnvironment(){

    }
    protected  void onReleaseEnvironment(){

    }

    /**
     * BACKGROUND mode keeps the NetworkInfoHelper lookup off the main thread; EventBus runs it on
     * the posting thread unless that thread is the main one.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedEvent(NetworkStatusEventBean eventBean) {
        // 网络改变，即时更新
        DeviceBean.getInstance().setNetwork(new NetworkInfoHelper(this).getNetworkType());

    }



    private void initDeviceInfo() {
        DeviceBean deviceBean = DeviceBean.getInstance();
        // getDeviceId caches the raw id in preferences, and only the result of two
        // HashUtils.encode passes is stored in the bean.
        deviceBean.setDeviceId(HashUtils.encode(HashUtils.encode(getDeviceId(getApplicationContext()))));
        deviceBean.setLanguage(Locale.getDefault().getLanguage());
        deviceBean.setSystemVersion(Build.VERSION.RELEASE);
        deviceBean.setAppVersion(BuildInfo.VERSION_NAME);
        deviceBean.setBuildVersion(String.valueOf(BuildInfo.VERSION_CODE));
        deviceBean.setDeviceName(Build.BRAND);
        deviceBean.setModel(Build.MODEL);

        deviceBean.setChannel(new ChannelReader().getChannel(this));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        deviceBean.setWidth(dm.widthPixels);
        deviceBean.setHeight(dm.heightPixels);
        deviceBean.setApplicationId(getPackageName());


        NetworkInfoHelper helper = new NetworkInfoHelper(this);

        deviceBean.setMaid(helper.getMaid());
        deviceBean.setNetwork(helper.getNetworkType());
        // The fallback getDeviceId call inside readImei has no try, so if it throws, the catch in
        // onCreate skips latitude, longitude and sim type.
        deviceBean.setAmd(readImei());

        // 经纬度(暂时无)
        deviceBean.setLatitude("0");
        deviceBean.setLongitude("0");
        // The long stored under "KingRecord" is stored as text; with nothing stored it becomes
        // "0".
        deviceBean.setSimType(String.valueOf(PreferenceHelper.getInstance().getLong("KingRecord", 0L)));
    }

    /**
     * Returns the id cached under "DeviceId". Otherwise it takes the telephony id, or a random
     * UUID when that is empty or can't be read. It stores the result so later calls return the
     * same value.
     */
    public static String getDeviceId(Context context) {
        // Only an empty cached value sends the call on to the telephony service; once a value is
        // stored, later calls return it from here.
        String id = PreferenceHelper.getInstance().getString("DeviceId", "");
        if (TextUtils.isEmpty(id)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                try {
                    id = manager.getDeviceId();
                } catch (Exception e) {
                    // Without access to the telephony id the random id below is used and stored.
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            if (!TextUtils.isEmpty(id)) {
                PreferenceHelper.getInstance().putString("DeviceId", id);
            }
        }
        return id;
    }

    private String readImei() {
        // 通过反射读取IMEI，失败时取设备ID
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> class_phone = tManager.getClass();
        String result = "";
        try {
            // getDeclaredMethod looks only at the manager's own runtime class; any failure in the
            // lookup or the call is swallowed and result stays empty, which leads to the
            // getDeviceId fallback below.
            Method method = class_phone.getDeclaredMethod("getImei", Integer.class);
            method.setAccessible(true);
            result = (String) method.invoke(tManager);

        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(result)) {
            result = tManager.getDeviceId();
        }
        return result;
    }



    /**
     * 判断是否主进程
     */
    protected boolean isMainProcess() {
        // The current pid's process name must equal the package name; an empty name from a failed
        // lookup counts as not main.
        String realyProcessName;
        int pid = android.os.Process.myPid();
        realyProcessName = getProcessNameByPid(this, pid);
        if (!TextUtils.isEmpty(realyProcessName)) {
            return realyProcessName.equals(getPackageName());
        } else {
            return false;
        }

    }

    /**
     * Scans the running processes for a matching pid and returns an empty string when the service,
     * the list or a match is missing.
     */
    protected String getProcessNameByPid(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }
        return processName;
    }

}
