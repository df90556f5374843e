// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had. A share goes to the Weibo app when the host
// has it (package "com.sina.weibo"), whose user sends it; without it the user backs out. Like the app, the answer
// comes back as a new Intent to the sharing activity (onNewIntent), which hands it to doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String RESULT = "wb_share_result";
    private static final int OK = 0;
    private static final int CANCEL = 1;
    private static final int FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    /**
     * Nothing is sent anywhere here, and onlyClient is ignored: a registered handler with a
     * message answers success when the Weibo app is installed and cancel otherwise, where the SDK
     * opens Weibo or, if onlyClient is false, its web share page.
     */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        final int result;
        if (!registered || message == null) {
            result = FAIL;
        } else {
            result = WbSdk.isWbInstall(activity) ? OK : CANCEL;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, activity.getClass());
                intent.putExtra(RESULT, result);
                new Instrumentation().callActivityOnNewIntent(activity, intent);
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(RESULT)) {
            return;
        }
        switch (intent.getIntExtra(RESULT, FAIL)) {
            case OK:
                callback.onWbShareSuccess();
                break;
            case CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
