/*
 * Singleton entry point for statistics: page views and events are built into JSON by
 * LogReportBuilder and appended to Xlog files through XlogWriter, while reportNow compresses and
 * posts one payload at once. Construction configures the writer and starts LogReportService in
 * init mode so a report token can be fetched and stored. Whenever the builder returns an empty
 * payload, meaning no config is saved yet, nothing is written and the init service is started
 * again. LogReportService reads the log dir, URLs and config envelope back through the
 * package-private getters.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.statistics.LogReporter;
import com.valvivio.statistics.util.LogUtil;

import java.io.IOException;

public class LogReportManager implements LogReporter {

    private static volatile LogReportManager instance;
    @Nullable private LogReportBuilder logBuilder;

    @NonNull
    public static LogReportManager init(boolean isDebug, @NonNull Context context, @NonNull StatisticsConfig config, int cacheCount) {
        // Only the first call's arguments take effect; later calls return the existing instance
        // and ignore their config and cacheCount.
        if (instance == null) {
            synchronized (LogReportManager.class) {
                instance = new LogReportManager(isDebug, context, config, cacheCount);
            }
        }
        return instance;
    }

    @Nullable
    static LogReportManager getInstance() {
        return instance;
    }

    private LogReportManager(boolean isDebug, @NonNull Context context, @NonNull StatisticsConfig config, int cacheCount) {
        // cacheCount becomes XlogWriter's per-file entry limit, so a new file is opened after that
        // many writes.
        XlogWriter.getInstance().setConfig(isDebug, config.getLogDir(), cacheCount);
        logBuilder = new LogReportBuilder(context);
        logBuilder.setConfig(config);
        LogUtil.setDebug(isDebug);
        // Starts the init flow at once so a token can be stored for signing later logs.
        startLogService(context);
    }

    /**
     * 记录PV日志，写入文件
     *
     * @param sn 流水号
     */
    @Override
    public void recordPageView(String sn, String eid, String ext) {
        if (logBuilder != null) {
            // Page views take page id, parent id and page number from PageTracker, whereas
            // recordEvent sends empty ids and page number 1.
            sendLog(sn, logBuilder.buildAction(PageTracker.getPageId(), PageTracker.getParentPageId(), eid, ext, PageTracker.getPageNumber()));
        }
    }

    /**
     * 记录Event日志，不会立即上报
     *
     * @param sn 流水号
     */
    @Override
    public void recordEvent(String sn, String eid, String ext) {
        if (logBuilder != null) {
            sendLog(sn, logBuilder.buildAction("", "", eid, ext, 1));
        }
    }

    /**
     * 将日志写入文件
     *
     * @param sn 流水号
     * @param json 日志JsonString
     */
    private void sendLog(String sn, String json) {
        if (logBuilder != null) {
            // An empty payload means no config is saved: the log is not written, and the init
            // service is started to obtain one.
            if (TextUtils.isEmpty(json)) {
                startLogService(logBuilder.getContext());
            } else {
                // The serial number becomes part of the Xlog tag for this entry.
                XlogWriter.getInstance().write(sn, json);
            }
        }
    }

    private void startLogService(@NonNull Context context) {
        LogReportService.startWithIntent(context, LogReportService.createInitIntent());
    }

    // 主动触发一次日志文件上报
    @Override
    public void triggerReport(@NonNull Context context) {
        // Starts the service without the init extra, so after the token check it closes the
        // current Xlog file and uploads the log files.
        LogReportService.start(context);
    }

    /**
     * 直接上报日志，不写入文件
     *
     * @param sn 流水号
     */
    @Override
    public void reportNow(String sn, String eid, String ext) {
        if (logBuilder != null) {
            reportAsync(sn, logBuilder.buildAction(PageTracker.getPageId(), PageTracker.getParentPageId(), eid, ext, PageTracker.getPageNumber()));
        }
    }

    private void reportAsync(String sn, @Nullable String jsonString) {
        try {
            // As in sendLog, an empty payload starts init instead of being sent.
            if (TextUtils.isEmpty(jsonString)) {
                if (logBuilder != null) {
                    startLogService(logBuilder.getContext());
                }
            } else {
                LogUtil.log("reportLogAsync : " + sn);
                LogUtil.log(jsonString);
                String reportUrl = getReportUrl();
                // With no report URL configured, nothing is sent.
                if (!TextUtils.isEmpty(reportUrl)) {
                    LogUploader.getInstance().uploadJsonStringAsync(jsonString, reportUrl);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    String getLogDir() {
        return logBuilder != null ? logBuilder.getLogDir() : "";
    }

    @Nullable
    String getInitUrl() {
        return logBuilder != null ? logBuilder.getInitUrl() : "";
    }

    @Nullable
    String getConfigJson() {
        // The builder's signed empty action.
        return logBuilder != null ? logBuilder.buildEmptyAction() : "";
    }

    @Nullable
    String getReportUrl() {
        return logBuilder != null ? logBuilder.getReportUrl() : "";
    }

    void flushLogs() {
        // Flushes and closes the Xlog appender so the service reads complete files; the next write
        // opens a new file.
        XlogWriter.getInstance().close();
    }
}
