/*
 * Queues one request carrying the push-token map, plus the callback when one is given, on the
 * shared RequestDispatcher; the callback is typed for an account answer. The instance is made
 * lazily on first use and then reused.
 */
package com.yixia.account.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;

import java.util.HashMap;

/**
 * Sends the device's push tokens to the account server.
 */
public class SyncDeviceManager {

    private static volatile SyncDeviceManager instance;

    public static SyncDeviceManager getInstance() {
        if (instance == null) {
            synchronized (SyncDeviceManager.class) {
                instance = new SyncDeviceManager();
            }
        }
        return instance;
    }

    /**
     * A null callback only leaves the request's callback unset; the request is queued either way,
     * and nothing waits for the answer.
     */
    public void syncDevice(@NonNull HashMap<String, String> map, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        SyncDeviceRequest request = new SyncDeviceRequest();
        request.setTokenData(map);
        if (callback != null) {
            request.setCallback(callback);
        }
        RequestDispatcher.getInstance().enqueue(request);
    }
}
