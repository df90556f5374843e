/*
 * Singleton implementation of the trace log callbacks whose two methods have empty bodies, so
 * every trace and server log event passed in is ignored.
 */
package com.lorleria.mvpowerui.mvuimpl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorleria.mvpowerui.publish.external_impl.MVUTraceLogSupport;

import java.util.Map;

public class TraceLogSupportImpl implements MVUTraceLogSupport {

    /**
     * The instance is created on first call through the nested holder class.
     */
    public static final TraceLogSupportImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final TraceLogSupportImpl INSTANCE = new TraceLogSupportImpl();
    }

    private TraceLogSupportImpl() {
    }

    @Override
    public void addTraceLog(@NonNull String event, Map<String, String> params) {

    }

    @Override
    public void addServerLog(@NonNull String event, @NonNull String status, @Nullable Map<String, String> params) {

    }
}
