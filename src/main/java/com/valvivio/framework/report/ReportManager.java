/*
 * Sets up the statistics log reporter and lets callers attach user, anchor and stream ids to its
 * config. init builds a StatisticsConfig with the channel, a log directory, and init and data URLs
 * formed from ApiConfig.baseUrl. It passes that config, the static enabled flag and 1000 to
 * LogReportManager, then registers the result with EventReporter. The id setters do nothing until
 * init has run.
 */
package com.valvivio.framework.report;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.framework.ApiConfig;
import com.yixia.base.report.EventReporter;
import com.yixia.base.util.ChannelReader;
import com.valvivio.statistics.LogReportManager;
import com.valvivio.statistics.StatisticsConfig;

import java.io.File;

public class ReportManager {

    /**
     * Never assigned anywhere in this class, so it stays false: LogReportManager starts disabled
     * and getLogDir always picks the internal cache.
     */
    private static boolean enabled = false;
    @Nullable
    private StatisticsConfig statistics;
    /**
     * Both URLs are computed once when the class loads, so a later change to ApiConfig.baseUrl
     * does not reach them.
     */
    private static String initUrl = ApiConfig.baseUrl + "/report/init";
    private static String dataUrl = ApiConfig.baseUrl + "/report/data";

    private static volatile ReportManager instance;

    private ReportManager() {
    }

    @NonNull
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                instance = new ReportManager();
            }
        }

        return instance;
    }

    public void init(@NonNull Context context) {
        StatisticsConfig.StatisticsConfigBuilder builder = new StatisticsConfig.StatisticsConfigBuilder();
        builder.setChannel(new ChannelReader().getChannel(context));
        builder.setLogDir(getLogDir(context));
        builder.setInitUrl(initUrl);
        builder.setDataUrl(dataUrl);
        builder.setAppKey("YOUR_APP_KEY");

        statistics = builder.build();

        LogReportManager logReportManager =
                LogReportManager.init(enabled, context, statistics, 1000);

        EventReporter.register(logReportManager);
    }

    public void setUserId(@NonNull String userId) {
        // Null before init, in which case the id is silently dropped rather than kept for later.
        if (statistics != null) {
            statistics.setUserId(userId);
        }
    }

    public void setAnchorId(@NonNull String anchorId) {
        if (statistics != null) {
            statistics.setAnchorId(anchorId);
        }
    }

    public void setStreamId(@NonNull String streamId) {
        if (statistics != null) {
            statistics.setStreamId(streamId);
        }
    }

    /**
     * The external cache is used only when enabled is set and storage is mounted or non-removable.
     * Otherwise, or when getExternalCacheDir returns null, the internal cache is used. Example: an
     * internal cache dir C gives "C/log".
     */
    private String getLogDir(Context context) {
        File outputDir = null;

        if (enabled) {
            boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();

            if (hasExternalStorage) {
                outputDir = context.getExternalCacheDir();
            }
        }

        if (outputDir == null) {
            outputDir = context.getCacheDir();
        }

        return outputDir.getAbsolutePath() + "/log";
    }
}
