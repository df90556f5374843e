/*
 * Receives push-token reports from the PushToken base class and stores each provider's token under
 * its PushTokenUploader key in DebugToolInitializer storage. A token is written only when it
 * differs from the stored value. A non-forced upload then runs, and it sends only if the combined
 * token set has changed.
 */
package com.yixia.live.support;

import android.text.TextUtils;

import com.yixia.base.prefs.DebugToolInitializer;
import com.valvivio.push.factory.PushFactory;
import com.valvivio.push.token.PushToken;

/**
 * 推送token保存类
 */

public class PushTokenSaver extends PushToken {

    /**
     * appKey is passed to the superclass unchanged.
     */
    public PushTokenSaver(String appKey) {
        super(appKey);
    }

    @Override
    public void reportResult(boolean flag, PushFactory.PushName target, String token) {
        if (!TextUtils.isEmpty(token)) {
            try {
                if (target == PushFactory.PushName.JiGuang) {
                    if (!DebugToolInitializer.getInstance().getString(PushTokenUploader.PUSH_JIGUANG, "").equals(token)) {
                        DebugToolInitializer.getInstance().putString(PushTokenUploader.PUSH_JIGUANG,
                                token);
                    }
                } else if (target == PushFactory.PushName.XiaoMi) {
                    if (!DebugToolInitializer.getInstance().getString(PushTokenUploader.PUSH_XIAOMI, "").equals(token)) {
                        DebugToolInitializer.getInstance().putString(PushTokenUploader.PUSH_XIAOMI,
                                token);
                    }
                } else if (target == PushFactory.PushName.GeTui) {
                    if (!DebugToolInitializer.getInstance().getString(PushTokenUploader.PUSH_GETUI, "").equals(token)) {
                        DebugToolInitializer.getInstance().putString(PushTokenUploader.PUSH_GETUI,
                                token);
                    }
                } else if (target == PushFactory.PushName.HuaWei) {
                    if (!DebugToolInitializer.getInstance().getString(PushTokenUploader.PUSH_HUAWEI, "").equals(token)) {
                        DebugToolInitializer.getInstance().putString(PushTokenUploader.PUSH_HUAWEI,
                                token);
                    }
                } else if (target == PushFactory.PushName.Umeng) {
                    if (!DebugToolInitializer.getInstance().getString(PushTokenUploader.PUSH_UMENG, "").equals(token)) {
                        DebugToolInitializer.getInstance().putString(PushTokenUploader.PUSH_UMENG,
                                token);
                    }
                }
            } catch (Exception e) {
                // A storage exception is only logged, and the upload below still runs with
                // whatever tokens are already stored.
                e.printStackTrace();
            }

            PushTokenUploader.uploadPushTokens(false);
        }
    }
}
