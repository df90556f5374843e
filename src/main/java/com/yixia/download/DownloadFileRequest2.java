/*
 * Downloads one file over HTTP on an AsyncTask. Data goes into a temporary file named with a
 * "temp" suffix, the download resumes from that file's length through a Range header, and the file
 * is renamed to its final name once the byte count matches. start records the model and listener
 * and executes only when the model has a download URL. onPreExecute resolves the directory and
 * reports result 2 without downloading when the final file already exists. doInBackground returns
 * 1 on success and 0 otherwise, and the main-thread callbacks turn that into onFinished and
 * onError. Subclasses choose the base directory and may override the file name, the existence
 * check and postProcess.
 */
package com.yixia.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件工具类
 */
abstract class DownloadFileRequest2 extends AsyncTask<Void, Integer, Integer> {

    private DownloadModel downloadModel;
    private DownloadFileListener listener;

    /**
     * Progress is reported as progressBase + progressRange * fraction; with 0 and 100 it is a
     * plain percentage.
     */
    private int progressBase = 0;
    private int progressRange = 100;

    /**
     * Decides whether a cancellation reaches the listener: cancelDownload(false) clears it so that
     * internal cancels stay silent, and doInBackground sets it to true once work begins.
     */
    private boolean notifyCancel;

    /**
     * 配置一次下载过程，只可执行一次
     *
     * @param downloadModel
     */
    public void start(DownloadModel downloadModel, DownloadFileListener listener) {
        this.downloadModel = downloadModel;
        this.listener = listener;
        startDownload(this.downloadModel);
    }

    /**
     * 启动下载工作
     */
    public void startDownload(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
        // An invalid model is only logged; execute never runs, so the listener receives no
        // callback at all.
        if (isModelValid(this.downloadModel)) {
            // The model's file name is overwritten with getFileName before execution, so a
            // subclass naming rule such as DownloadZipRequest's .zip suffix is the name used from
            // here on.
            this.downloadModel.setDownloadFileName(getFileName());
            execute();
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // cancel(true) may interrupt the worker thread; the read loop also checks isCancelled, and
        // AsyncTask then calls onCancelled instead of onPostExecute.
        cancel(true);
    }

    /**
     * 以是否通知的方式取消下载
     *
     * @param notify
     */
    public void cancelDownload(boolean notify) {
        this.notifyCancel = notify;
        cancelDownload();
    }

    protected DownloadModel getDownloadModel() {
        return downloadModel;
    }

    /**
     * 下载文件之后的操作
     *
     * @return true 下载正常，false下载失败
     */
    protected boolean postProcess(DownloadModel model) {
        return true;
    }

    /**
     * 下载目录是否已经就绪
     *
     * @return
     */
    protected boolean isDirReady() {
        return FileUtils2.createDir(getBaseDir());
    }

    /**
     * 创建文件
     *
     * @param fileName
     * @return
     */
    protected File getFile(String fileName) {
        // An empty name returns null, and downloadFile's file.length() then throws, which its
        // catch turns into result 0.
        return TextUtils.isEmpty(fileName) ? null : FileUtils2.createFile(getDownloadDir() + File.separator + fileName);
    }

    /**
     * 将临时文件重命名为目标文件
     *
     * @param fileName
     */
    private boolean renameTemp(String fileName) {
        // The temp file sits in the same directory with "temp" appended to the full name, so
        // "a.mp4temp" becomes "a.mp4".
        return FileUtils2.renameFile(resolvePath(fileName + "temp"), resolvePath(fileName));
    }

    /**
     * 获取完整的文件所在路径
     *
     * @param fileName
     * @return
     */
    protected String resolvePath(String fileName) {
        return getDownloadDir() + File.separator + fileName;
    }

    /**
     * 文件下载目录
     *
     * @return
     */
    protected String getDownloadDir() {
        // Directory precedence is the subclass's base directory, then the model's download
        // directory, then FileUtils2's default "xiaokaxiu" directory.
        return !TextUtils.isEmpty(getBaseDir()) ?
                getBaseDir() :
                (downloadModel != null && !TextUtils.isEmpty(downloadModel.getDownloadFileDir())) ?
                        downloadModel.getDownloadFileDir() :
                        FileUtils2.getDefaultDir("xiaokaxiu");
    }

    /**
     * 获取basename后是文件目录名或手机上默认的目录名
     *
     * @return 文件基目录或者是自定义的下载文件的目录
     */
    protected abstract String getBaseDir();

    /**
     * 默认的文件名，取自DownloadModel
     */
    protected String getFileName() {
        return downloadModel.getDownloadFileName();
    }

    /**
     * 文件名是否已经存在了
     */
    protected boolean isFileExists(String fileName) {
        return FileUtils2.fileExists(fileName);
    }

    private boolean isModelValid(DownloadModel model) {
        boolean valid = model != null && !TextUtils.isEmpty(model.getDownloadUrl());
        if (!valid) {
            Logger.log("BaseDownloadFileRequest", "downloadModel is invalid");
        }
        return valid;
    }

    @Override
    protected void onPreExecute() {
        // A model without a URL reports an error and cancels without a cancellation callback.
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            notifyError();
            cancelDownload(false);
            return;
        }

        // Storing the resolved directory on the model keeps later path lookups on it even when the
        // subclass base directory is empty.
        downloadModel.setDownloadFileDir(getDownloadDir());

        // An existing final file ends the task early: result 2 is reported, onStart is never sent,
        // and the task cancels silently.
        if (isFileExists(resolvePath(downloadModel.getDownloadFileName()))) {
            notifyFinished(2);
            cancelDownload(false);
        } else {
            notifyStarted();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        notifyCancel = true;

        return downloadFile(downloadModel.getDownloadUrl(), downloadModel.getDownloadFileName());
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDownloadResult(result);

        Logger.log("BaseDownloadFileRequest", resolvePath(downloadModel.getDownloadFileName()) + ";result:" + result);
    }

    protected void onDownloadResult(Integer result) {
        // Only positive results count as success; on failure onFinished(0) comes before onError,
        // and notifyError also deletes the file at the final path.
        if (result > 0) {
            notifyFinished(1);
        } else {
            notifyFinished(0);
            notifyError();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onProgress(values);
    }

    protected void onProgress(Integer... values) {
        notifyProgress(values[0]);
    }

    @Override
    protected void onCancelled(Integer result) {
        super.onCancelled(result);
        onCancelledResult(result);
    }

    protected void onCancelledResult(Integer result) {
        if (notifyCancel) {
            notifyCancelled(result);
        }
    }

    /**
     * 下载工作是否成功
     *
     * @return 1 下载成功，0 下载失败
     */
    private int downloadFile(String downloadUrl, String fileName) {
        int result = 0;
        try {
            isDirReady();
            File file = getFile(fileName + "temp");

            // The temp file's length becomes the resume offset, so 4096 local bytes sends
            // "bytes=4096-".
            long alreadySize = file.length(); // 本地文件字节数
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 建立一个远程连接句柄，此时尚未真正连接
            conn.setRequestMethod("GET"); // 设置请求方式为"Get"
            conn.setConnectTimeout(5000); // 设置请求超时为5秒
            // 获取远程连接的部分，本地没有下载完成的文件
            conn.setRequestProperty("range", "bytes=" + alreadySize + "-");
            conn.connect(); // 和远程资源建立真正的连接，但尚无返回的数据流
            // 206 Partial Content appends to the temp file. 200 carries the whole file, so the temp
            // file is rewritten from the start. 416 with the saved length as the total means the temp
            // file is already complete. Any other code returns 0 and leaves the temp file as it is.
            int responseCode = conn.getResponseCode();
            if (responseCode == 206 || responseCode == 200) {
                if (responseCode == 200) {
                    alreadySize = 0;
                }
                int unfinishedSize = conn.getContentLength();
                // The total is the remaining bytes plus the saved bytes, so a content length of
                // 6000 after 4096 saved bytes gives 10096.
                long fileSize = unfinishedSize + alreadySize;
                Logger.log("BaseDownloadFileRequest", "unfinishedSize:" + unfinishedSize);
                Logger.log("BaseDownloadFileRequest", "alreadySize:" + alreadySize);

                InputStream is = conn.getInputStream(); // 获得远程连接的输入流
                OutputStream bos = new BufferedOutputStream(new FileOutputStream(file, responseCode == 206)); // 获得文件输出流
                int count = 0;
                byte[] buffer = new byte[1024]; // 缓冲区

                // For example, 4096 of 10096 bytes gives 0 + 100 * 4096 / 10096 = 40 before
                // reading resumes.
                publishProgress((int) ((progressBase + progressRange * alreadySize / fileSize)));

                // The isCancelled check after each 1 KB chunk lets cancelDownload stop the copy;
                // the partial temp file is kept, so a later task resumes from it.
                while ((count = is.read(buffer)) != -1 && !isCancelled()) {
                    bos.write(buffer, 0, count);
                    alreadySize += count;
                    publishProgress((int) ((progressBase + progressRange * alreadySize / fileSize)));
                }

                bos.close();

                // A short read, from cancellation or a stream that ends early, leaves result 0 and
                // the temp file in place.
                if (alreadySize == fileSize) {
                    result = finishDownload(fileName);
                }
            } else if (responseCode == 416 && ("bytes */" + alreadySize).equals(conn.getHeaderField("Content-Range"))) {
                result = finishDownload(fileName);
            } else {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
            Logger.log("BaseDownloadFileRequest", "downloadError" + e.toString());
        }
        return result;
    }

    /**
     * 完成下载后重命名
     */
    private int finishDownload(String fileName) {
        int result = 0;
        // The rename result is ignored; success is judged by whether the final file exists
        // afterwards, and postProcess then decides between 1 and 0.
        renameTemp(fileName);

        if (FileUtils2.fileExists(resolvePath(fileName))) {
            downloadModel.setDownloadFilePath(resolvePath(downloadModel.getDownloadFileName()));

            result = postProcess(downloadModel) ? 1 : 0;
        }

        return result;
    }

    private void notifyStarted() {
        if (listener != null && downloadModel != null) {
            listener.onStart(downloadModel);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null && downloadModel != null) {
            // Negative progress is clamped to 0 before it is stored on the model and sent to the
            // listener.
            if (progress < 0) {
                progress = 0;
            }
            downloadModel.setDownloadProgress(progress);
            listener.onProgress(downloadModel, progress);
            Logger.log("BaseDownloadFileRequest", downloadModel.getDownloadFileName() + ":progress:" + progress);
        }
    }

    private void notifyError() {
        if (listener != null && downloadModel != null) {
            Logger.log("BaseDownloadFileRequest", "downloadError");
            listener.onError(downloadModel);
            FileUtils2.deleteFile(resolvePath(downloadModel.getDownloadFileName()));
        }
    }

    private void notifyFinished(int result) {
        if (listener != null && downloadModel != null) {
            Logger.log("BaseDownloadFileRequest", "onDownloadFinished;result:" + result);

            // The final path is stored on the model on every finish, including result 0.
            downloadModel.setDownloadFilePath(resolvePath(downloadModel.getDownloadFileName()));
            listener.onFinished(result, downloadModel);
        }
    }

    private void notifyCancelled(int result) {
        if (listener != null && downloadModel != null) {
            Logger.log("BaseDownloadFileRequest", "onCancelleds;result:" + result);
            listener.onCancelled(result, downloadModel);
        }
    }

}
