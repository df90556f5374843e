/*
 * Wraps two SDK calls behind listeners. checkLicense reads a licence file from the app's assets
 * and asks the material service to make an active code from it. authorize checks the network
 * first, then asks the shared service to authorise with the app id and key. Each call starts its
 * own thread for the blocking work and posts the outcome through a Handler on the main looper. The
 * constructor keeps only the application context, so holding an instance does not hold an
 * Activity.
 */
package com.lorleria.mvpowerui.material;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yixia.muserecord.sensear.SenseArHelper;
import com.sensetime.sensear.SenseArMaterialService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Licence check and authorisation of the sticker SDK, each run off the main thread with its
 * answer delivered on the main thread. The SDK alone decides: no answer is made up here.
 */
public class SenseArAuthorizer {
    public interface CheckResultListener {
        void onCheckResult(boolean licensed);
    }

    /**
     * States: -3 authorising, -2 no network, -1 refused, 1 authorised.
     */
    public interface AuthStateListener {
        void onAuthStateChanged(int state);
    }

    private Context context;
    private String appId;
    private String appKey;
    private String licenseName;
    private Handler handler = new Handler(Looper.getMainLooper());

    public SenseArAuthorizer(Context context, String appId, String appKey, String licenseName) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.licenseName = licenseName;
    }

    /**
     * Licensed when the licence asset can be read and the SDK makes an active code from it.
     */
    public void checkLicense(final CheckResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] license = readAsset(licenseName);
                boolean licensed = false;
                // A null name, an unreadable asset or an empty file counts as unlicensed, and the
                // SDK is not called.
                if (license != null && license.length > 0) {
                    // Only a non-null active code from the SDK counts as licensed.
                    licensed = SenseArMaterialService.generateActiveCodeWithLicenseData(context, license,
                            Integer.valueOf(-1)) != null;
                }
                final boolean result = licensed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCheckResult(result);
                    }
                });
            }
        }).start();
    }

    public void authorize(final AuthStateListener listener) {
        // Reported synchronously on the caller's thread before the worker starts, whereas the
        // final state always arrives through the main-thread handler.
        listener.onAuthStateChanged(-3);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state;
                // With no network the SDK is never asked, and the state is -2.
                if (!SenseArHelper.isNetworkAvailable(context)) {
                    state = -2;
                } else {
                    state = SenseArMaterialService.shareInstance().authorizeWithAppId(context, appId, appKey) ? 1 : -1;
                }
                final int result = state;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthStateChanged(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the whole asset into memory in 4096-byte chunks. It returns null for a null name or
     * any IOException, and the finally block closes the stream on every path.
     */
    private byte[] readAsset(String name) {
        if (name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
