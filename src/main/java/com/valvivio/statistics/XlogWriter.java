/*
 * Wraps the native Xlog appender to write statistics entries into rolling files in the configured
 * directory. A write opens a new file, named from the current time, when none is open or after
 * maxWriteCount entries, then logs the content as one entry. close flushes and releases the file
 * so LogReportService can upload it. The native libraries load when the class is first
 * initialized, so every method depends on them.
 */
package com.valvivio.statistics;

import android.support.annotation.NonNull;

import com.tencent.mars.xlog.Xlog;

/**
 * {@link Xlog}的包装类
 */
class XlogWriter {

    static {
        // A missing library throws UnsatisfiedLinkError here, and the class then fails to
        // initialize.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("marsxlog");
    }

    private static volatile XlogWriter instance;
    private static final Xlog xlog = new Xlog();
    private static boolean debugMode;
    private String logDir;
    private volatile int writeCount = 0;
    private boolean opened = false;
    private int maxWriteCount = 30;

    @NonNull
    static XlogWriter getInstance() {
        if (instance == null) {
            synchronized (XlogWriter.class) {
                instance = new XlogWriter();
            }
        }
        return instance;
    }

    /**
     * @param debugMode 调试模式
     * @param logDir 日志文件目录
     * @param maxWriteCount 每个文件最多存储日志数量
     */
    void setConfig(boolean debugMode, @NonNull String logDir, int maxWriteCount) {
        XlogWriter.debugMode = debugMode;
        this.logDir = logDir;
        this.maxWriteCount = maxWriteCount;
    }

    private void openAppender() {
        if (debugMode) {
            // Both branches open the appender the same way, with one directory serving as both log
            // and cache directory; debugMode only switches console echo.
            Xlog.appenderOpen(4, 0, logDir, logDir, buildLogName(), "");
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.appenderOpen(4, 0, logDir, logDir, buildLogName(), "");
            Xlog.setConsoleLogOpen(false);
        }
    }

    // 写入命令结束，释放xlog日志系统文件句柄
    synchronized void close() {
        flushAndClose();
        opened = false;
    }

    private synchronized void flushAndClose() {
        if (opened) {
            xlog.appenderFlush(true);
            xlog.appenderClose();
        }
    }

    // 重启应用日志上报分页
    private synchronized void reopen() {
        // Setting opened first makes flushAndClose run in every case, so any current file is
        // flushed and closed before the new one opens.
        opened = true;
        flushAndClose();
        openAppender();
    }

    // 是否需要重启日志上报分页
    private boolean needReopen() {
        return writeCount >= maxWriteCount;
    }

    // 直接写入数据
    synchronized void write(String tag, @NonNull String content) {
        // With maxWriteCount 30, writes 1 to 30 share one file; the 31st sees writeCount 30, rolls
        // to a new file and resets the count to 0, then increments it to 1.
        if (needReopen() || !opened) {
            reopen();
            writeCount = 0;
        }
        // 内容原样写入，不作为格式串
        writeFormatted("yixia_log_" + tag, content, (Object[]) null);
        writeCount++;
    }

    private synchronized String buildLogName() {
        // Millisecond time gives each reopened file its own base name, e.g. android12345, which
        // the service later pairs with the matching .mmap2 cache.
        return "android" + String.valueOf(System.currentTimeMillis());
    }

    private static void writeFormatted(String tag, String format, Object... args) {
        // The (Object[]) null cast at the caller makes args itself null rather than a one-element
        // array, which selects this branch; a null content becomes "".
        String strLog = args == null ? format : String.format(format, args);
        writeRaw(tag, "", "", 0, 0, 0, 0, strLog == null ? "" : strLog);
    }

    private static void writeRaw(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        Xlog.logWrite2(4, tag, filename, funcname, line, pid, tid, maintid, log);
    }
}
