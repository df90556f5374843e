/*
 * Fetches the video file, audio file or both named by a VideoAndAudioModel into the xiaokaxiu/
 * storage folder, skipping any file already there, and reports start, progress and outcome to a
 * listener through a shared ViewEntity. doInBackground picks which files to fetch from which links
 * are empty and splits the 0–100 progress range across them. downloadArchive resumes each file
 * into a temp file with an HTTP range request, stops when the task is cancelled, and hands a
 * complete file to StorageFiles.uploadFile. "1" means success; null means failure.
 */
package com.yixia.download;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.support.StorageFiles;
import com.yixia.upload.util.LogUtil;
import com.yixia.xiaokaxiu.model.VideoAndAudioModel;
import com.yixia.xiaokaxiu.model.ViewEntity;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoDownloadTask extends AsyncTask<Void, Integer, String> {
    private Activity activity;
    private VideoDownloadListener listener;
    private ViewEntity viewEntity;
    private String result;
    private VideoAndAudioModel model;

    public interface VideoDownloadListener {
        void onDownloadStart(ViewEntity viewEntity);

        void onDownloadComplete(Object object, ViewEntity viewEntity);

        void onDownloadFailed(ViewEntity viewEntity);

        void onDownloadProgress(ViewEntity viewEntity);
    }

    public VideoDownloadTask(Activity activity, VideoAndAudioModel model, ViewEntity viewEntity, VideoDownloadListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.viewEntity = viewEntity;
        this.model = model;
    }

    @Override
    protected void onPreExecute() {
        listener.onDownloadStart(viewEntity);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // With no model nothing is fetched and onPostExecute reports failure.
        if (model == null) {
            return null;
        }
        // 链接为空的一方不下载，已存在的文件不重复下载
        new StorageFiles();
        // An empty video link means audio only, using the full 0–100 range; an empty music link
        // likewise means video only.
        if (TextFormatUtils.isEmpty(model.linkurl)) {
            if (StorageFiles.exists("xiaokaxiu/"+model.voiceFileName)) {
                result = "1";
            } else {
                result = downloadArchive(model.musiclinkurl, model.voiceFileName, 0, 100);
            }
        } else if (TextFormatUtils.isEmpty(model.musiclinkurl)) {
            if (StorageFiles.exists("xiaokaxiu/"+model.mediaFileName)) {
                result = "1";
            } else {
                result = downloadArchive(model.linkurl, model.mediaFileName, 0, 100);
            }
        } else {
            // downloadArchive catches its own errors; this try covers the existence checks and
            // listener calls.
            try {
                if (StorageFiles.exists("xiaokaxiu/"+model.voiceFileName) && StorageFiles.exists("xiaokaxiu/"+model.mediaFileName)) {
                    result = "1";
                } else if (StorageFiles.exists("xiaokaxiu/"+model.voiceFileName)) {
                    // When one file is already present, progress jumps to 50 and the missing file
                    // fills 50–100.
                    viewEntity.setProgress(50);
                    listener.onDownloadProgress(viewEntity);
                    result = downloadArchive(model.linkurl, model.mediaFileName, 50, 50);
                } else if(StorageFiles.exists("xiaokaxiu/"+model.mediaFileName)){
                    viewEntity.setProgress(50);
                    listener.onDownloadProgress(viewEntity);
                    result = downloadArchive(model.musiclinkurl, model.voiceFileName, 50, 50);
                } else {
                    // When neither is present, audio fills 0–50 first, and the video runs only if
                    // the audio succeeded.
                    result = downloadArchive(model.musiclinkurl, model.voiceFileName, 0, 50);
                    if (result != null) {
                        result = downloadArchive(model.linkurl, model.mediaFileName, 50, 50);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Anything but "1", including null from a missing model or a failed download, is a
        // failure.
        if (result == null || !result.equals("1")) {
            //下载失败
            listener.onDownloadFailed(viewEntity);
        } else {
            //下载完成
            listener.onDownloadComplete(model, viewEntity);
        }
    }

    /**
     * 断点续传下载到临时文件，完成后交给 StorageFiles 处理
     *
     * @return 成功时为 "1"，否则为 null
     */
    private String downloadArchive(String url, String fileName, int basePercent, int adjustPercent) {
        String result = null;
        try {
            StorageFiles.getOrCreateDir("xiaokaxiu/");
            // The temp file is the target name plus "copy"; its length is the resume offset sent
            // in the range header.
            File tempFile = StorageFiles.getOrCreateFile("xiaokaxiu/" + fileName + "copy");
            long start = tempFile.length();

            URL downloadUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestProperty("range", "bytes=" + start + "-");
            conn.connect();
            // A 206 reply resumes the temp file. A 200 reply, from a server that ignores the range,
            // carries the whole file, which is written from the start. Every other status returns null.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0;
                }
                int contentlength = conn.getContentLength();
                long totalContentLength = contentlength + start;
                System.out.println("服务器返回的长度:" + contentlength);
                System.out.println("这次从哪开开始写:" + start);
                InputStream is = conn.getInputStream();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile, code == HttpURLConnection.HTTP_PARTIAL));
                byte[] buffer = new byte[1024];
                int len = 0;
                //百分比小于0时取0
                int percent = (int) (basePercent + adjustPercent * start / totalContentLength) >= 0 ? (int) (basePercent + adjustPercent * start / totalContentLength) : 0;
                viewEntity.setProgress(percent);
                listener.onDownloadProgress(viewEntity);
                // Checked before each read; a cancel leaves start short of the total, so null is
                // returned and the partial temp file stays for a later resume. AsyncTask then
                // calls onCancelled instead of onPostExecute, so neither outcome callback runs.
                while (!isCancelled()) {
                    len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    start += len;
                    int changePercent = (int) (basePercent + adjustPercent * start / totalContentLength) >= 0 ? (int) (basePercent + adjustPercent * start / totalContentLength) : 0;
                    viewEntity.setProgress(changePercent);
                    LogUtil.debug("test", "progress==" + adjustPercent * start / totalContentLength);
                    // Called from doInBackground, so the listener runs off the main thread, once
                    // per read.
                    listener.onDownloadProgress(viewEntity);
                }
                out.close();

                // Only an exact byte count passes the temp file and final name to
                // StorageFiles.uploadFile.
                if (start == totalContentLength) {
                    int changePercent = (int) (basePercent + adjustPercent * start / totalContentLength) >= 0 ? (int) (adjustPercent * start / totalContentLength + basePercent) : 0;
                    viewEntity.setProgress(changePercent);
                    StorageFiles.uploadFile(tempFile,fileName);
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
