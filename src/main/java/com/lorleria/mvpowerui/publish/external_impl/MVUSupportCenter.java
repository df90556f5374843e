/*
 * Each getter stands alone, so a host can supply some supports and leave the rest to the built-in
 * ones.
 */
package com.lorleria.mvpowerui.publish.external_impl;

/**
 * Supplied by the host app to MVUConfigure: every support the recorder and editor call out to.
 * A getter may return null; SupportLocator then falls back to the built-in one where there is one.
 */
public interface MVUSupportCenter {
    MVUMusicSupport getMusicSupport();

    MVUProjectSupport getProjectSupport();

    MVUEditActivityAccessorySupport getEditActivityAccessorySupport();

    MVUActivityJumpSupport getActivityJumpSupport();

    MVUTraceLogSupport getTraceLogSupport();

    MVUSenseARInitializer getSenseARInitializer();

    MVUStickerInterceptor getStickerInterceptor();
}
