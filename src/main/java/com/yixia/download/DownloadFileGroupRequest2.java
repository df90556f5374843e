/*
 * Downloads a list of files one after another and reports on them to a single
 * DownloadGroupListener. start drops null models and builds one DownloadFileRequest2 per model,
 * each using its model's directory. If every target file already exists it reports finished with
 * result 2. Otherwise it reports start and downloads item 0, moving to the next item only after
 * the previous one finishes with a positive result. Item progress is scaled into one overall 0–100
 * value. An item failure reports onError then onFinished(0), and stopAll cancels the current
 * requests and reports onCancelled once.
 */
package com.yixia.download;

import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 多文件依次下载类
 */
public class DownloadFileGroupRequest2 {

    private DownloadGroupListener listener;

    private List<DownloadModel> downloadModels;
    private List<DownloadFileRequest2> requests;

    /**
     * Set by stopAll. Once true, later stopAll calls do nothing.
     */
    private boolean stopped;

    /**
     * 配置本系列下载工作
     *
     * @param downloadModels
     */
    public void start(List<DownloadModel> downloadModels, DownloadGroupListener listener) {
        this.downloadModels = downloadModels;
        this.listener = listener;

        startGroup();
    }

    /**
     * 停止所有下载
     */
    public void stopAll() {
        // stopped is never cleared, so one instance reports cancellation at most once.
        if (requests == null || requests.size() == 0 || stopped) {
            return;
        }

        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).cancelDownload();
        }

        notifyCancelled(0);
        stopped = true;
    }

    /**
     * 是否存在当前的下载文件列表
     *
     * @return
     */
    protected boolean checkExistingFiles() {
        // Returns true only when every model's file is already in place, recording each found
        // file's directory and path on its model as it goes; the loop stops at the first missing
        // file, and models checked before it keep their updated paths.
        if (requests == null || requests.size() == 0) {
            return false;
        }

        for (int i = 0; i < requests.size(); i++) {
            String filePath = requests.get(i).resolvePath(getFileName(i));
            if (!FileUtils2.fileExists(filePath)) {
                return false;
            }
            downloadModels.get(i).setDownloadFileDir(requests.get(i).getDownloadDir());
            downloadModels.get(i).setDownloadFilePath(requests.get(i).resolvePath(getFileName(i)));
        }

        return true;
    }

    private String getFileName(int index) {
        // Out-of-range indexes give an empty name, for example index 3 in a three-item list.
        return index >= 0 && downloadModels.size() > 0 && index <= downloadModels.size() - 1 ? downloadModels.get(index).getDownloadFileName() : "";
    }

    private void startGroup() {
        // prepare fails when the list is null, empty or only nulls, which is reported as onError
        // followed by onFinished(0).
        if (!prepare(downloadModels)) {
            notifyError();
            return;
        }

        if (checkExistingFiles()) {
            // Result 2 marks a group that needed no download, as against 1 for a group that was
            // just downloaded.
            notifyFinished(2);
            return;
        }

        notifyStart();

        downloadItem(0);
    }

    /**
     * 移除非法的 DownloadModel
     *
     * @param downloadModels
     */
    private void removeNulls(List<DownloadModel> downloadModels) {
        if (downloadModels == null || downloadModels.size() == 0) {
            return;
        }

        // 倒序遍历，移除元素后不会跳过相邻的 null
        for (int i = downloadModels.size() - 1; i >= 0; i--) {
            if (downloadModels.get(i) == null) {
                downloadModels.remove(i);
            }
        }
    }

    /**
     * 根据model列表创建download请求
     */
    private List<DownloadFileRequest2> createRequests(List<DownloadModel> downloadModels) {
        List<DownloadFileRequest2> requests = new ArrayList<>();
        if (downloadModels == null || downloadModels.size() == 0) {
            return requests;
        }

        for (int i = 0; i < downloadModels.size(); i++) {
            if (downloadModels.get(i) != null) {
                final DownloadModel model = downloadModels.get(i);
                // Each anonymous request uses its model's download directory as its base
                // directory; when that is empty, DownloadFileRequest2 falls back to the model and
                // then to its default directory.
                requests.add(new DownloadFileRequest2() {
                    @Override
                    protected String getBaseDir() {
                        return model.getDownloadFileDir();
                    }
                });
            }
        }
        return requests;
    }

    private boolean prepare(List<DownloadModel> downloadModels) {
        removeNulls(downloadModels);

        requests = createRequests(downloadModels);

        return requests != null && requests.size() != 0;
    }

    private void downloadItem(final int index) {
        // The list is rebuilt for every item because an AsyncTask instance can be executed only
        // once; stopAll therefore cancels the requests from the latest rebuild.
        requests = createRequests(downloadModels);
        // Each item owns an equal share of 0–100: with 3 files, item 1 starts at 1*100/3 = 33, and
        // its own 60% maps to 33 + 60/3 = 53.
        final int base = (index) * 100 / downloadModels.size();

        requests.get(index).start(downloadModels.get(index), new DownloadFileListener() {
            @Override
            public void onProgress(DownloadModel model, int progress) {
                super.onProgress(model, progress);

                notifyProgress(base + progress / downloadModels.size());
            }

            @Override
            public void onFinished(int result, DownloadModel model) {
                // Results 1 and 2 both count as success, so an item already on disk moves straight
                // on to the next one; 0 stops the chain with an error.
                if (result <= 0) {
                    notifyError();
                } else {
                    if (index == downloadModels.size() - 1) {
                        notifyFinished(1);
                    } else {
                        downloadItem(index + 1);
                    }
                }
            }
        });
    }

    private void notifyCancelled(int result) {
        // Each notifier is skipped while either the listener or the model list is null.
        if (listener != null && downloadModels != null) {
            Logger.log("DownloadFileGroupRequest", "onCancelleds;result:" + result);
            listener.onCancelled(result, downloadModels);
        }
    }

    private void notifyStart() {
        if (listener != null && downloadModels != null) {
            listener.onStart(downloadModels);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null && downloadModels != null) {
            listener.onProgress(downloadModels, progress);
        }
    }

    private void notifyError() {
        if (listener != null && downloadModels != null) {
            Logger.log("DownloadFileGroupRequest", "downloadError");
            listener.onError(downloadModels);
            listener.onFinished(0, downloadModels);
        }
    }

    private void notifyFinished(int result) {
        if (listener != null && downloadModels != null) {
            Logger.log("DownloadFileGroupRequest", "onDownloadFinished;result:" + result);
            listener.onFinished(result, downloadModels);
        }
    }
}
