/*
 * Collects every non-empty push token saved by PushTokenSaver into a map keyed by fixed numeric
 * strings. The map is serialized with Gson and sent through AccountApi.syncDevice when the JSON
 * differs from the last recorded one or when force is true. The callback ignores the outcome, so a
 * failed sync is repeated only when the tokens change or a forced upload is made.
 */
package com.yixia.live.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.account.AccountApi;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.prefs.DebugToolInitializer;
import com.yixia.base.prefs.PreferenceHelper;

import java.util.HashMap;

/**
 * 推送Token上传器
 */

public class PushTokenUploader {

    /**
     * Storage keys shared with PushTokenSaver; both classes must use these same strings.
     */
    public static final String PUSH_JIGUANG = "PUSH_JIGUANG";
    public static final String PUSH_XIAOMI = "PUSH_XIAOMI";
    public static final String PUSH_GETUI = "PUSH_GETUI";
    public static final String PUSH_HUAWEI = "PUSH_HUAWEI";
    public static final String PUSH_UMENG = "PUSH_UMENG";

    /**
     * 上传推送的Token
     *
     * @param force 是否强制上传
     */
    public static void uploadPushTokens(final boolean force) {
        // Providers with no stored token are left out. For example, if only two tokens are stored,
        // the map has two entries, and if none are stored it serializes to "{}".
        final HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(DebugToolInitializer.getInstance().getString(PUSH_JIGUANG,
                ""))) {
            map.put("1",
                    DebugToolInitializer.getInstance().getString(PUSH_JIGUANG, ""));
        }
        if (!TextUtils.isEmpty(DebugToolInitializer.getInstance().getString(PUSH_XIAOMI,
                ""))) {
            map.put("4", DebugToolInitializer.getInstance().getString(PUSH_XIAOMI,
                    ""));
        }
        if (!TextUtils.isEmpty(DebugToolInitializer.getInstance().getString(PUSH_HUAWEI,
                ""))) {
            map.put("5",
                    DebugToolInitializer.getInstance().getString(PUSH_HUAWEI, ""));
        }
        if (!TextUtils.isEmpty(DebugToolInitializer.getInstance().getString(PUSH_GETUI,
                ""))) {
            map.put("7", DebugToolInitializer.getInstance().getString(PUSH_GETUI,
                    ""));
        }
        if (!TextUtils.isEmpty(DebugToolInitializer.getInstance().getString(PUSH_UMENG,
                ""))) {
            map.put("8",
                    DebugToolInitializer.getInstance().getString(PUSH_UMENG, ""));
        }
        //内容有变化或强制时进行上传
        if (!DebugToolInitializer.getInstance().getString("PUSH_UP", "").equals(new Gson().toJson(map)) || force) {
            // The new JSON is recorded before the request is sent, so a later call compares
            // against it even if this sync fails.
            PreferenceHelper.getInstance().putString("PUSH_UP", new Gson().toJson(map));
            // All three callbacks are empty; neither success nor error changes any state.
            AccountApi.getInstance().syncDevice(map, new BaseApiRequest.Callback2<YXAccountBean>() {

                @Override
                public void onSuccess(YXAccountBean yxAccountBean) {
                }

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
