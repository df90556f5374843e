/*
 * Downloads a theme zip in the background, unpacks it and copies two shared RGBA files into the
 * theme's folder, reporting start, progress and outcome to a listener. doInBackground skips the
 * network when ThemeCache already has the theme and otherwise calls downloadArchive, whose "1"
 * means success and null failure. onPostExecute turns anything other than "1" into a failure
 * callback and removes the theme folder and zip. Progress is written into the shared ViewEntity,
 * which every listener callback receives.
 */
package com.yixia.download;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.util.ZipUtil;
import com.yixia.support.StorageFiles;
import com.yixia.support.ThemeCache;
import com.yixia.upload.util.LogUtil;
import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThemeDownloadTask extends AsyncTask<Void, Integer, String> {
    private String url;
    private Activity activity;
    private ThemeDownloadListener listener;
    private String themeId;
    private ViewEntity viewEntity;
    /**
     * Written by doInBackground and returned from its finally block; it stays null on any failure.
     */
    private String result;

    public interface ThemeDownloadListener {
        void onDownloadStart(ViewEntity viewEntity);

        void onDownloadSuccess(String result,ViewEntity viewEntity);

        void onDownloadFailed(ViewEntity viewEntity);

        void onDownloadProgress(ViewEntity viewEntity);
    }

    public ThemeDownloadTask(Activity activity, String url, String themeId, ThemeDownloadListener listener,ViewEntity viewEntity) {
        this.url = url;
        this.activity = activity;
        this.listener = listener;
        this.themeId = themeId;
        this.viewEntity = viewEntity;
    }

    @Override
    protected void onPreExecute() {
        listener.onDownloadStart(viewEntity);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // A theme already in the cache counts as success without any request.
            if(ThemeCache.isThemeExists("Downloads", themeId, activity)){
                result = "1";
            }else {
                result = downloadArchive(url, themeId,0);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally drops any exception, so a failed download reaches
            // onPostExecute as null.
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null || !result.equals("1")) {
            listener.onDownloadFailed(viewEntity);
            // Deleting the partial zip here means the range request in downloadArchive resumes
            // only a zip left by a run that never reached this point.
            ThemeCache.deleteTheme("Downloads", themeId, activity);
            ThemeCache.deleteThemeZip("Downloads", themeId, activity);
        } else {
            listener.onDownloadSuccess(result,viewEntity);
        }
    }

    /**
     * 断点续传下载主题压缩包，完成后解压并复制 RGBA 所需文件
     * @return 成功时为 "1"，否则为 null
     */
    private String downloadArchive(String url, String fileName, int basePercent) {
        String result = null;
        try {
            File tempFile = ThemeCache.getThemeFile(activity, "Downloads", themeId + ".zip");
            File rootDir = ThemeCache.getThemeSubDir(activity, "Downloads");
            // The temp zip's current length is the resume offset: 0 for a new file, sent as
            // "bytes=0-".
            long start = tempFile.length();

            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("range", "bytes=" + start + "-");
            conn.connect();
            // A 206 reply resumes the temp file. A 200 reply, from a server that ignores the range,
            // carries the whole file, which is written from the start. Any other status leaves
            // result null.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                }
                int contentlength = conn.getContentLength();
                // The total is what the reply still carries plus what is already on disk. Example:
                // 400 bytes held and a 600-byte partial reply give 1000, so progress starts at
                // 100*400/1000 = 40.
                long totalContentLength = contentlength + start;
                System.out.println("服务器返回的长度:" + contentlength);
                System.out.println("这次从哪开开始写:" + start);
                InputStream is = conn.getInputStream();
                // Appends only for a 206 reply; a 200 reply overwrites the file, matching the
                // reset of start to 0.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile, code == HttpURLConnection.HTTP_PARTIAL));
                byte[] buffer = new byte[1024];
                int len = 0;
                viewEntity.setProgress((int) (basePercent + 100 * start / totalContentLength));
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    start += len;
                    viewEntity.setProgress((int) (basePercent + 100 * start / totalContentLength));
                    LogUtil.debug("xiaokaxiu","theme progress=="+100 * start / totalContentLength);
                    // This runs inside doInBackground, so the listener is called off the main
                    // thread, once per read of up to 1024 bytes.
                    listener.onDownloadProgress(viewEntity);
                }
                out.close();
                // Only a byte count that matches the expected total unpacks the zip; a short
                // stream returns null.
                if (start == totalContentLength) {
                    viewEntity.setProgress((int) (start * 100 / totalContentLength + basePercent));
                    ZipUtil.unzip(tempFile.getAbsolutePath(), rootDir.getAbsolutePath());

                    //copy rgba base, defaultimg for onlineTheme
                    Long start1=System.currentTimeMillis();
                    String from_base = ThemeCache.getThemeDir(activity).getAbsolutePath()+"/PipAssets/XKXRGBA/base";
                    String from_defaultimg = ThemeCache.getThemeDir(activity).getAbsolutePath()+"/PipAssets/XKXRGBA/default.img";
                    // base and default.img are copied from PipAssets/XKXRGBA under the theme dir
                    // into Downloads/<themeId>; an exception during the copy leaves result null.
                    String toDir = ThemeCache.getThemeFile(activity, "Downloads", themeId).getAbsolutePath();
                    StorageFiles.copyFile(from_base,toDir+"/base");
                    StorageFiles.copyFile(from_defaultimg,toDir+"/default.img");
                    LogUtil.info("themedownload","copy time="+(System.currentTimeMillis()-start1));
                    result = "1";
                } else {
                    result = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }

}
