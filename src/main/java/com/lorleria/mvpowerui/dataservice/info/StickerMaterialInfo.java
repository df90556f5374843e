/*
 * Holds a sticker material's id, thumbnail, name and parsed extend info, taken from a
 * SenseArMaterial. Callers attach a download request and extra info afterwards with setters.
 * StickerItemInfo reads the extend info type, and DownloadableItemInfo uses the request's unzip
 * folder. isPackageDownloaded combines the request and the extra info.
 */
package com.lorleria.mvpowerui.dataservice.info;

import android.text.TextUtils;

import com.sensetime.sensear.SenseArMaterial;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerlibrary.common.GsonUtil;
import com.lorleria.mvpowerui.dataservice.net2.data.OtherStickerInfo;
import com.lorleria.mvpowerui.dataservice.net2.data.StickerExtendInfo;

import java.io.File;

/**
 * 使用时注意：extraInfo和request有可能为null
 */
public class StickerMaterialInfo implements Identifiable{

    private String materialId;
    private String thumbnailUrl;
    private String name;
    private StickerExtendInfo extendInfo;
    private DownloadSingleFileRequest request;
    private OtherStickerInfo extraInfo;



    public StickerMaterialInfo(SenseArMaterial material) {
        materialId = material.id;
        thumbnailUrl = material.thumbnail;
        name = material.name;
        String extendInfoString = material.extend_info2;
        // A null or empty extend_info2 leaves extendInfo null, so readers must check for null
        // before using it.
        if (!TextUtils.isEmpty(extendInfoString)) {
            // Parsed with the shared Gson instance; malformed JSON makes Gson throw out of the
            // constructor.
            extendInfo = GsonUtil.getGson().fromJson(extendInfoString, StickerExtendInfo.class);
        }
    }

    public String getId(){
        return materialId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getName() {
        return name;
    }

    public StickerExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public DownloadSingleFileRequest getRequest() {
        return request;
    }

    public void setRequest(DownloadSingleFileRequest request) {
        this.request = request;
    }

    public void setExtraInfo(OtherStickerInfo info){
        extraInfo = info;
    }

    public OtherStickerInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * False when extraInfo or request is null. Otherwise it checks for a file named by the package
     * MD5 in the request's folder, the pvsticker folder of the download root.
     */
    public boolean isPackageDownloaded() {
        if (extraInfo != null && request != null) {
            String packageMd5 = extraInfo.getPackagemd5();
            // The MD5 is appended directly to the parent folder path, so that path must end with a
            // separator.
            return new File(request.getDestParentFolderPath() + packageMd5).exists();
        }

        return false;
    }
}
