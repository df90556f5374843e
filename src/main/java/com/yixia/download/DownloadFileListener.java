package com.yixia.download;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

/**
 * 下载文件监听器
 */
public abstract class DownloadFileListener {

    /**
     * 启动下载
     */
    public void onStart(DownloadModel model) {

    }

    /**
     * 下载错误
     */
    public void onError(DownloadModel model) {

    }

    /**
     * 下载进度
     */
    public void onProgress(DownloadModel model, int progress) {

    }

    /**
     * 取消下载
     */
    public void onCancelled(int result, DownloadModel model) {

    }

    /**
     * 完成下载
     *
     * @param result
     * @param model
     */
    public abstract void onFinished(int result, DownloadModel model);
}
