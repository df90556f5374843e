/*
 * Stores a list of album category models as one JSON string under a caller-chosen preference key
 * and reads it back. Loading runs on the caller's thread and falls back to an empty list. Saving
 * serializes and writes on a fresh background thread, so it returns before the value is stored.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 专辑分类列表缓存 }
 */
public class MusicLibAlbumsCategoryListCache {

    /**
     * 加载专辑分类列表
     *
     * @param key preference key
     */
    public static List<MusicLibItemAlbumsCategoryModel> loadAlbumsCategoryList(String key) {
        // Empty by default, so a missing key or a parse failure yields an empty list rather than
        // null.
        List<MusicLibItemAlbumsCategoryModel> musicCollectModelLists = new ArrayList<>();
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                Type type = new TypeToken<List<MusicLibItemAlbumsCategoryModel>>() {
                }.getType();
                musicCollectModelLists = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return musicCollectModelLists;
    }

    /**
     * 存储专辑分类列表
     *
     * @param albums 专辑分类列表
     * @param key    preference key
     */
    public static void saveAlbumsCategoryList(final List<MusicLibItemAlbumsCategoryModel> albums, final String key) {
        if (null != albums) {
            // Null input writes nothing. Otherwise the write happens on a new thread, so a load
            // made right after this call may still read the older value.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(albums);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
