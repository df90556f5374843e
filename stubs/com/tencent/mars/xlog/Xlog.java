/* Stand-in for the Tencent Mars xlog writer (com.tencent.mars.xlog.Xlog and its native library marsxlog). */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log appender: appenderOpen starts a log named by its prefix, writing plain text lines (one log a
 * line) to logDir/prefix_yyyyMMdd.xlog, with its cache file cacheDir/prefix.mmap2 beside it (the
 * report service removes both once the log is uploaded). Levels below the open level are dropped.
 */
public class Xlog {
    private static final Object LOCK = new Object();
    private static Writer writer;
    private static File cacheMarker;
    private static int openLevel;
    private static boolean consoleOpen;

    /**
     * mode and pubKey are ignored here; Mars uses the mode to choose synchronous or asynchronous
     * writing and, given a key, encrypts the log.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            openLevel = level;
            try {
                new File(logDir).mkdirs();
                new File(cacheDir).mkdirs();
                cacheMarker = new File(cacheDir, namePrefix + ".mmap2");
                cacheMarker.createNewFile();
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                File file = new File(logDir, namePrefix + "_" + day + ".xlog");
                writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void logWrite2(int level, String tag, String filename, String funcname, int line, int pid,
                                 long tid, long maintid, String log) {
        if (consoleOpen) {
            System.out.println(tag + ": " + log);
        }
        synchronized (LOCK) {
            if (writer == null || level < openLevel) {
                return;
            }
            try {
                // Only the message is written, newlines flattened; Mars also writes level, time,
                // tag and thread ids in each line's header.
                writer.write(log.replace('\n', ' '));
                writer.write('\n');
            } catch (IOException ignored) {
            }
        }
    }

    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
