package com.yixia.download;

import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.List;

/**
 * 下载文件组监听器
 */
public abstract class DownloadGroupListener {

    /**
     * 启动组下载
     */
    public void onStart(List<DownloadModel> models) {

    }

    /**
     * 下载错误
     */
    public void onError(List<DownloadModel> models) {

    }

    /**
     * 下载进度
     */
    public void onProgress(List<DownloadModel> models, int progress) {

    }

    /**
     * 取消下载
     */
    public void onCancelled(int result, List<DownloadModel> models) {

    }

    /**
     * 完成下载
     *
     * @param result
     * @param models
     */
    public abstract void onFinished(int result, List<DownloadModel> models);
}
