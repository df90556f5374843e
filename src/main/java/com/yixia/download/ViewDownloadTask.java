/*
 * Downloads one file for a ViewEntity on an AsyncTask into the "xiaokaxiu/" storage area, resuming
 * a partial copy named with a "copy" suffix through an HTTP Range header. doInBackground skips the
 * download when StorageFiles.isLargeFile reports true for the target. Otherwise it produces "1"
 * for a complete download and null for anything else. onPostExecute calls onComplete for "1", or
 * calls onFailed and deletes the target file. During the transfer, progress is written to the
 * ViewEntity as a percentage and sent to the listener.
 */
package com.yixia.download;

import android.app.Activity;
import android.os.AsyncTask;

import com.yixia.support.StorageFiles;
import com.yixia.xiaokaxiu.model.ViewEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewDownloadTask extends AsyncTask<Void, Integer, String> {
    private String url;
    private String fileName;
    private Activity activity;
    private String result;
    private ViewDownloadListener listener;
    private ViewEntity viewEntity;

    public ViewDownloadTask(Activity activity, String url, String filename, ViewDownloadListener listener,ViewEntity viewEntity) {
        this.url = url;
        this.activity = activity;
        this.listener = listener;
        this.fileName = filename;
        this.viewEntity = viewEntity;
    }

    public interface ViewDownloadListener {

        /**
         * 下载开始
         */
        void onStart(ViewEntity viewEntity);

        /**
         * 下载进度
         */
        void onProgress(ViewEntity viewEntity);

        /**
         * 下载失败
         */
        void onFailed(ViewEntity viewEntity);

        /**
         * 下载完成
         *
         * @param result 下载结果
         */
        void onComplete(String result, ViewEntity viewEntity);
    }


    @Override
    protected void onPreExecute() {
        // A null entity is replaced so that the listener and the progress setters always have an
        // object; the caller's own reference is not updated.
        if (viewEntity == null) {
            viewEntity = new ViewEntity();
        }
        listener.onStart(viewEntity);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            StorageFiles t = new StorageFiles();
            // This check uses the final name, not the "copy" file, and a true result returns "1"
            // with no network access.
            boolean b = t.isLargeFile("xiaokaxiu/"+fileName);
            if (b) {
                result = "1";
            }else {
                result = downloadFrom(url, fileName, 0);
            }
        } catch (Exception e) {
            // An exception here leaves result null, which onDownloadDone treats as failure.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        onDownloadDone(result);
    }

    protected void onDownloadDone(String result) {
        // Only the exact string "1" counts as success; null or any other value fails.
        if (result!=null&&result.equals("1")) {
            listener.onComplete(result,viewEntity);
        }else {
            listener.onFailed(viewEntity);
            StorageFiles.deleteFile("xiaokaxiu/"+fileName);
        }
    }

    private String downloadFrom(String downloadUrl, String fileName, int base) {
        String result = null;
        try {
            StorageFiles.getOrCreateDir("xiaokaxiu/");
            // Partial data lives in "<fileName>copy", whose length is the resume offset, so 2048
            // saved bytes sends "bytes=2048-".
            File file = StorageFiles.getOrCreateFile("xiaokaxiu/" + fileName + "copy");

            long alreadySize = file.length(); // 本地文件字节数

            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 建立一个远程连接句柄，此时尚未真正连接
            conn.setRequestMethod("GET"); // 设置请求方式为"Get"
            conn.setConnectTimeout(5000); // 设置请求超时为5秒
            // 获取远程连接的部分，本地没有下载完成的文件
            conn.setRequestProperty("range", "bytes=" + alreadySize + "-");
            conn.connect(); // 和远程资源建立真正的连接，但尚无返回的数据流

            // 正在继续下载...
            int statusCode = conn.getResponseCode();
            // 206 appends to the partial data. 200, from a server that ignores the range, carries the
            // whole file, which is written from the start. Any other status returns null.
            if (statusCode == 206 || statusCode == 200) {
                if (statusCode == 200) {
                    alreadySize = 0;
                }
                int unfinishedSize = conn.getContentLength();
                long fileSize = unfinishedSize + alreadySize;

                System.out.println("服务器返回的长度:" + unfinishedSize);
                System.out.println("这次从哪开开始写:" + alreadySize);

                InputStream is = conn.getInputStream(); // 获得远程连接的输入流
                OutputStream bos = new BufferedOutputStream(new FileOutputStream(file, statusCode == 206)); // 获得文件输出流
                int count = 0;
                byte[] buffer = new byte[1024]; // 缓冲区

                // These progress calls run on the worker thread, not through publishProgress; 2048
                // saved bytes of 8192 gives 25.
                viewEntity.setProgress((int) ((base + 100 * alreadySize / fileSize)));
                listener.onProgress(viewEntity);
                while ((count = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                    alreadySize += count;
                    viewEntity.setProgress((int) ((base + 100 * alreadySize / fileSize)));
                    listener.onProgress(viewEntity);
                }
                bos.close();
                // A complete copy is passed to StorageFiles.uploadFile under the final name before
                // "1" is returned; a short read leaves result null.
                if (alreadySize == fileSize) {
                    viewEntity.setProgress((int) (alreadySize * 100 / fileSize + base));
                    StorageFiles.uploadFile(file, fileName);
                    result = "1";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            return result;
        }
    }

}
