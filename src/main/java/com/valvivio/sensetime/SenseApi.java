package com.valvivio.sensetime;

import android.content.Context;

import com.lorleria.mvpowerui.publish.MVUSenseARSimpleInitializer;
import com.valvivio.sensetime.callback.ResultCallback;

/**
 * Start of the face-effect SDK for the video screens: the record screen's sticker initializer
 * checks the licence asset and signs in with the app id and key. The callback runs once the
 * sticker render is licensed.
 */
public class SenseApi {
    public static void initSense(Context context, final ResultCallback onReady) {
        MVUSenseARSimpleInitializer.getInstance().init(context, context.getString(R.string.sensear_app_id),
                context.getString(R.string.sensear_app_key), "SenseME.lic",
                new MVUSenseARSimpleInitializer.InitSenseARMaterialRenderListener() {
                    @Override
                    public void afterInitSenseARMaterialRender() {
                        if (onReady != null) {
                            onReady.invoke();
                        }
                    }
                });
    }
}
