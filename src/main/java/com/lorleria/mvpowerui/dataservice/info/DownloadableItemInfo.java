/*
 * Decides whether a downloadable list item is present on disk, choosing one of two checks by the
 * value getPercent returns.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;

import java.io.File;

public abstract class DownloadableItemInfo extends ItemInfoBase {

    @Override
    public boolean isDownloaded(){
        boolean downloaded = false;
        int percentage = getPercent();
        // Only when the value is 1 does this branch cast this to StickerItemInfo, so any subclass
        // returning 1 must be one; a null request leaves the result false.
        if (percentage == 1)
        {// 此类型以解压目录是否存在判断是否已下载
            StickerMaterialInfo info = ((StickerItemInfo)this).getMaterial();
            DownloadSingleFileRequest request = info.getRequest();
            if (request != null)
            {
                String destUnzipFolderPath = request.getDestUnzipFolderPath();
                File file = new File(destUnzipFolderPath);
                if (file.exists())
                {
                    downloaded = true;
                }
            }
        }
        else {
            // Every other value defers to the edit core's record for this id.
            downloaded = ServiceHub.getInstance().getEditCore().isDownloaded(getId(), false);
        }

        return downloaded;
    }
}
