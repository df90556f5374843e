/*
 * Downloads a .zip archive and unpacks it. The download name always ends in .zip, and the download
 * counts as already done when that name without .zip exists. postProcess extracts the archive into
 * the download directory and then deletes it.
 */
package com.yixia.download;

import android.text.TextUtils;

import com.yixia.util.ZipUtil;
import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

/**
 * 下载 .zip 时的处理
 */
public abstract class DownloadZipRequest extends DownloadFileRequest2 {

    @Override
    protected boolean postProcess(DownloadModel model) {
        boolean result = false;
        try {
            // Result 1 requires unzip to succeed; a failed unzip leaves the archive in place and
            // yields 0.
            if (!unzip(model.getDownloadFilePath())) {
                return false;
            }

            deleteZipFile(model.getDownloadFilePath());
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getFileName() {
        return getZipFileName(getBaseName());
    }

    @Override
    protected boolean isFileExists(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // For example, "dir/stickers.zip" is checked as "dir/stickers".
        fileName = fileName.endsWith(".zip") ? fileName.substring(0, fileName.lastIndexOf(".zip")) : fileName;
        return super.isFileExists(fileName);
    }

    protected boolean unzip(String filePath) {
        try {
            ZipUtil.unzip(filePath, getDownloadDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除已解压的zip文件
     */
    private void deleteZipFile(String fileName) {
        FileUtils2.deleteFile(fileName);
    }

    /**
     * 获取文件名
     *
     * @param baseName
     * @return
     */
    private String getZipFileName(String baseName) {
        // A non-empty base name wins, so "frame" gives "frame.zip"; otherwise the model's name
        // gets .zip only if it lacks it, so "a" and "a.zip" both give "a.zip".
        return TextUtils.isEmpty(baseName) ?
                (getDownloadModel().getDownloadFileName().endsWith(".zip")) ? getDownloadModel()
                        .getDownloadFileName() : getDownloadModel().getDownloadFileName() + ".zip"
                : baseName + ".zip";
    }

    protected abstract String getBaseName();
}
