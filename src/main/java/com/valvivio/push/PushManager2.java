/*
 * Eagerly created singleton that picks push channels from the device brand, initializes them, and
 * keeps the token callback that getCallback hands out.
 */
package com.valvivio.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valvivio.push.factory.PushFactory;
import com.valvivio.push.handler.PushChannel;
import com.valvivio.push.storage.PushRecordStore;
import com.valvivio.push.token.PushToken;

public class PushManager2 {
    private static PushManager2 instance = new PushManager2();

    private Activity activity;

    private PushToken callback;

    private boolean initialized = false;

    public static PushManager2 getInstance() {
        return instance;
    }

    /**
     * The brand must match exactly after lowercasing. Xiaomi devices init only the XiaoMi channel
     * and Huawei devices only HuaWei. Any other brand, including an empty one, inits GeTui,
     * JiGuang and Umeng, then purges expired records.
     */
    public void init(Context context, PushToken callback) {
        try {
            // Set before any channel init, so getCallback returns the new callback even if an init
            // below throws.
            this.callback = callback;
            PushFactory pushFactory = new PushFactory();
            if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().equals("xiaomi")) {
                pushFactory.createPush(PushFactory.PushName.XiaoMi).init(context);
            } else if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().equals("huawei")) {
                pushFactory.createPush(PushFactory.PushName.HuaWei).init(context);
            } else {
                pushFactory.createPush(PushFactory.PushName.GeTui).init(context);
                pushFactory.createPush(PushFactory.PushName.JiGuang).init(context);
                pushFactory.createPush(PushFactory.PushName.Umeng).init(context);
                // Reached only after all three inits return; an exception from any of them skips
                // the purge.
                PushRecordStore.getInstance(context.getApplicationContext()).deleteExpired();
            }
        } catch (Exception e) {
            // Any exception stops the remaining inits and is only printed, so callers get no
            // failure signal.
            e.printStackTrace();
        }
    }

    /**
     * 指定推送渠道进行初始化
     *
     * @param pushName 推送渠道
     */
    public void initWithPushName(Context context, PushFactory.PushName pushName, PushToken callback) {
        try {
            this.callback = callback;
            PushChannel mPushChannel = new PushFactory().createPush(pushName);
            // A null channel for the given name leaves nothing initialized, although callback has
            // already been replaced.
            if (mPushChannel == null) {
                return;
            }
            mPushChannel.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PushToken getCallback() {
        return callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
