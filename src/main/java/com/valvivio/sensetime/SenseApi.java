package com.valvivio.sensetime;

import android.content.Context;

import com.valvivio.sensetime.callback.ResultCallback;

/**
 * Start of the face-effect SDK for the video screens. The SDK is not part of this build, so the
 * start does not succeed and the callback (run on success) is not called.
 */
public class SenseApi {

    public static void initSense(Context context, ResultCallback onReady) {
    }
}
