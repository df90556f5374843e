/*
 * Starts the face-effect SDK through the shared sticker initializer, reading the app id and key
 * from string resources, naming the licence asset and passing completion on to the caller.
 */
package com.valvivio.sensetime;

import android.content.Context;

import com.valvivio.sensetime.callback.ResultCallback;
import com.yixia.muserecord.sensear.SenseArInitializerImpl;

/**
 * Start of the face-effect SDK for the video screens: the app's sticker initializer (the one the
 * support center hands the record screens) starts the SDK with the licence asset and signs in with
 * the app id and key. The callback runs once the SDK's start has reported back.
 */
public class SenseApi {
    public static void initSense(Context context, final ResultCallback onReady) {
        SenseArInitializerImpl.getInstance().configure(context, context.getString(R.string.sensear_app_id),
                context.getString(R.string.sensear_app_key), "SenseME.lic",
                new SenseArInitializerImpl.SenseArCallback() {
                    @Override
                    public void onDone() {
                        // onReady may be null, and in that case completion is ignored.
                        if (onReady != null) {
                            onReady.invoke();
                        }
                    }
                });
    }
}
