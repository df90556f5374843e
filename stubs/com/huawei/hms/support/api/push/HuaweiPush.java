/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

/**
 * Push API: getToken(client).await() gives the device a token (kept per install) and hands it to the
 * app's PushReceiver as a broadcast of PushReceiver.ACTION_TOKEN.
 */
public class HuaweiPush {
    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PendingResult {
        private final Runnable work;

        PendingResult(Runnable work) {
            this.work = work;
        }

        public void await() {
            work.run();
        }
    }

    public static class PushApi {
        private boolean receiveNormalMsg;

        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            receiveNormalMsg = enable;
        }

        /**
         * await runs the work at once on the caller's thread; the token is a random hex string
         * made on the device and kept in preferences, not one issued by the HMS push server.
         */
        public PendingResult getToken(final HuaweiApiClient client) {
            return new PendingResult(new Runnable() {
                @Override
                public void run() {
                    Context context = client.getContext();
                    SharedPreferences prefs = context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
                    String token = prefs.getString("token", null);
                    if (token == null) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString("token", token).apply();
                    }
                    Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
