/*
 * init may be called more than once: Fresco is initialised only the first time, while the login
 * SDK init runs on every call.
 */
package com.yixia.base.sdk;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import tv.yixia.login.helper.LoginSdkInitializer;

/**
 * Sets up the libraries every process needs before a screen is shown: the Fresco image pipeline
 * behind the app's drawee views and image loaders, kept in Java memory, and the Weibo SDK that
 * sign-in and share use.
 */
public class SdkInitializer {

    public void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            // Buffer memory chunks together with native code switched off keep the pipeline on
            // Java memory.
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true)
                    .build();
            Fresco.initialize(context, config);
        }
        LoginSdkInitializer.init();
    }
}
