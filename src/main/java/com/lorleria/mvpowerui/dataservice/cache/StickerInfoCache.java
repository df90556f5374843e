/*
 * Persists sticker materials as a Gson JSON array in preferences under a fixed key. It reuses
 * LocalListCache for lazy loading, id lookup and duplicate rejection.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerItemInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerMaterialInfo;

import java.util.List;

public class StickerInfoCache extends LocalListCache<StickerMaterialInfo> {

    public StickerInfoCache(Context context) {
        super(context, "app_local_stickerinfo_sar");
    }

    @Override
    protected String serialize(List<StickerMaterialInfo> items) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(items);
        return jsonString;
    }

    @Override
    protected List<StickerMaterialInfo> deserialize(String jsonString) {
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds StickerMaterialInfo objects instead
        // of generic maps.
        return gson.fromJson(jsonString, new TypeToken<List<StickerMaterialInfo>>() {
        }.getType());
    }

    @Override
    public boolean addFromInfo(DownloadableItemInfo info) {
        // Only StickerItemInfo is accepted, and its material is what gets stored. The result is
        // false for null, for other info types, and for a null material or one whose id is already
        // cached.
        if(info != null && info instanceof StickerItemInfo){
            StickerItemInfo stickerItemInfo = (StickerItemInfo)info;
            return addItem(stickerItemInfo.getMaterial());
        }
        return false;
    }
}
