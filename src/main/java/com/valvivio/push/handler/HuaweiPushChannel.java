/*
 * Connects to Huawei Mobile Services with the sign-in API, then enables normal messages and
 * requests a push token once connected. Connection errors the user can fix are resolved through
 * the activity that PushManager2 holds. If that resolution fails, setup falls back to the JiGuang
 * channel.
 */
package com.valvivio.push.handler;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.valvivio.push.PushManager2;
import com.valvivio.push.factory.PushFactory;

public class HuaweiPushChannel implements HuaweiApiAvailability.OnUpdateListener, HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener, PushChannel {
    private HuaweiApiClient apiClient;
    private Context context;
    /**
     * Blocks a second error resolution while one is pending; only onUpdateFailed clears it.
     */
    private boolean resolving = false;


    @Override
    public void init(Context context) {
        this.context = context;
        HuaweiIdSignInOptions signInOption = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).build();
        apiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiId.SIGN_IN_API, signInOption)
                .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // Results arrive asynchronously through onConnected or onConnectionFailed.
        apiClient.connect();
    }

    private void requestToken() {
        // await blocks until the token request completes, so it runs on its own thread.
        new Thread() {
            @Override
            public void run() {

                HuaweiPush.HuaweiPushApi.getToken(apiClient).await();
            }
        }.start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only user-resolvable errors are acted on; other errors leave the channel unconnected.
        if (!resolving) {
            int errorCode = result.getErrorCode();
            HuaweiApiAvailability api = HuaweiApiAvailability.getInstance();
            if (api.isUserResolvableError(errorCode)) {
                resolving = true;
                try {
                    if (PushManager2.getInstance().getActivity() != null) {
                        // Request code 1001 with this as update listener, so a failed resolution
                        // reaches onUpdateFailed.
                        api.resolveError(PushManager2.getInstance().getActivity(), errorCode, 1001, this);
                    } else {
                        // Without an activity no resolution is shown; initialization is marked
                        // done and resolving stays true.
                        PushManager2.getInstance().setInitialized(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onConnected() {
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(apiClient, true);
        requestToken();
    }


    @Override
    public void onUpdateFailed(ConnectionResult result) {
        resolving = false;
        PushManager2.getInstance().initWithPushName(context, PushFactory.PushName.JiGuang, PushManager2.getInstance().getCallback());
    }


}
