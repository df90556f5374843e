/*
 * Background IntentService that drives statistics uploads. Each intent first checks for a stored
 * token; if none exists it posts the signed config envelope to the init URL, passes the reply to
 * ReportResponseHandler and stops there. Init intents stop after that check as well. Other intents
 * close the current Xlog file, upload each .xlog file in the log directory and delete successfully
 * uploaded files with their .mmap2 caches. All settings come from the LogReportManager singleton,
 * with "" fallbacks when it has not been initialized.
 */
package com.valvivio.statistics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valvivio.statistics.util.LogUtil;
import com.valvivio.statistics.util.ReportConfigStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogReportService extends IntentService {

    static void start(@NonNull Context context) {
        // A plain intent has no init extra, so onHandleIntent goes on to upload log files.
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LogReportService.class);
        context.startService(intent);
    }

    static void startWithIntent(@NonNull Context context, @NonNull Intent intent) {
        // Points a caller-built intent, such as createInitIntent's, at this service.
        intent.setClass(context.getApplicationContext(), LogReportService.class);
        context.startService(intent);
    }

    @NonNull
    static Intent createInitIntent() {
        Intent intent = new Intent();
        intent.putExtra("intent_init", true);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("LogReportService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("LogReportService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log("LogReportService onDestroy");
    }

    public LogReportService() {
        super("LogReportService");
        LogUtil.log("new LogReportService()");
    }

    private static void flushLogs() {
        LogReportManager manager = LogReportManager.getInstance();
        if (manager != null) {
            manager.flushLogs();
        }
    }

    @Nullable
    private String getLogDir() {
        LogReportManager manager = LogReportManager.getInstance();
        return manager != null ? manager.getLogDir() : "";
    }

    @Nullable
    String getInitUrl() {
        LogReportManager manager = LogReportManager.getInstance();
        return manager != null ? manager.getInitUrl() : "";
    }

    @Nullable
    String getConfigJson() {
        LogReportManager manager = LogReportManager.getInstance();
        // The manager's config JSON is its signed empty action envelope.
        return manager != null ? manager.getConfigJson() : "";
    }

    @Nullable
    String getReportUrl() {
        LogReportManager manager = LogReportManager.getInstance();
        return manager != null ? manager.getReportUrl() : "";
    }

    /**
     * IntentService runs this on one worker thread, one intent at a time, so the blocking uploads
     * below don't run on the main thread and never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log("-------LogReportService start ");

        // 初始化配置信息
        if (initConfig()) {
            return;
        }

        if (isInitIntent(intent)) {
            LogUtil.log("intentForInit");
            return; // 初始化请求不继续上报行为日志
        }

        // 刷新并关闭日志文件
        flushLogs();

        // 上报行为日志文件
        try {
            reportLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.log("-------LogReportService end ");
    }

    private boolean isInitIntent(@Nullable Intent intent) {
        // Both the extra must exist and be true; a null intent counts as a report request.
        return intent != null && intent.hasExtra("intent_init") && intent.getBooleanExtra("intent_init", false);
    }

    private boolean initConfig() {
        // 如果没有保存过应用上报配置信息，则先上报
        String config = ReportConfigStore.getInstance().getToken(getApplicationContext());
        // The stored token, not the saved-config flag that the builder checks, decides here; any
        // non-empty token skips init.
        if (TextUtils.isEmpty(config)) {
            String configJson = getConfigJson();
            String initUrl = getInitUrl();
            if (!TextUtils.isEmpty(configJson) && !TextUtils.isEmpty(initUrl)) {
                LogUtil.log("init config : " + configJson);
                // 同步上报配置信息
                try {
                    // By uploadConfig's parameter order, the envelope is the request body and
                    // the init URL the address.
                    String configResult = LogUploader.getInstance().uploadConfig(configJson, initUrl);
                    ReportResponseHandler.getInstance().handleResponse(getApplicationContext(), configResult);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // True means an init upload was attempted, whether it succeeded or threw; with an
                // empty envelope or init URL the method returns false and reporting goes on
                // without a token.
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads each .xlog file in the log dir. An upload that succeeds deletes that file and its
     * .mmap2 cache, but only if a matching cache name was found in the log dir.
     */
    private void reportLogs() throws IOException {
        String dir = getLogDir();
        if (!TextUtils.isEmpty(dir)) {
            List<String> nameList = new ArrayList<>(); // mmap缓存文件名称列表
            List<String> deleteList = new ArrayList<>();
            File directory = new File(dir);
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        String fileName = f.getName();
                        if (fileName.endsWith(".mmap2")) {
                            // 如果对应的xlog文件已经上报成功，这个缓存文件直接删除即可
                            nameList.add(fileName.substring(0, fileName.indexOf(".mmap2")));
                        }
                    }
                    for (File f : files) {
                        String fileName = f.getName();
                        if (fileName.endsWith(".xlog")) {
                            // Each file is uploaded synchronously in turn; handleResponse judges
                            // success from the reply, including the "" returned when nothing was
                            // posted.
                            String response = readAndUpload(f.getAbsolutePath());
                            boolean isSuccess = ReportResponseHandler.getInstance().handleResponse(getApplicationContext(), response);
                            if (isSuccess) {
                                for (String name : nameList) {
                                    // Pairing is by substring, so "android12345" matches
                                    // "android12345.xlog"; the first matching cache name wins.
                                    if (fileName.contains(name)) {
                                        deleteList.add(name + ".mmap2");
                                        deleteList.add(fileName);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            nameList.clear();
            // Deletion runs once after all uploads, matching names exactly against a fresh
            // directory listing.
            deleteFiles(dir, deleteList);
            deleteList.clear();
        }
    }

    private void deleteFiles(@NonNull String dir, @NonNull List<String> nameList) {
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName();
                    for (String name : nameList) {
                        if (name.equals(fileName)) {
                            if (file.exists()) {
                                boolean delete = file.delete();
                                LogUtil.log(fileName + " del " + delete);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将xlog文件的内容全部读出来，然后作为一个JsonString上传
     *
     * @param filePath xlog文件的路径
     * @return 上传的结果
     * @throws IOException 上传时候的IOException
     */
    @Nullable
    private String readAndUpload(String filePath) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(filePath));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            // Reading stops at end of file. Empty lines are skipped.
            while ((line = br.readLine()) != null) {
                // 如果仅仅读取了一行的开头，没有结尾
                if (line.startsWith("{") && line.endsWith("}")) {
                    sb.append(line).append("\n");
                }
            }
        } finally {
            // The reader is closed even when readLine throws, and the exception still reaches the
            // caller.
            br.close();
        }
        String jsonContent = sb.toString();
        String result = "";
        String reportUrl = getReportUrl();
        // Nothing is posted when the report URL or the collected content is empty; the result then
        // stays "".
        if (!TextUtils.isEmpty(reportUrl)) {
            if (!TextUtils.isEmpty(jsonContent)) {
                result = LogUploader.getInstance().uploadJsonString(jsonContent, reportUrl);
            }
        }
        return result;
    }
}
