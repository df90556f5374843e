/*
 * Stores one album content model as a JSON string under a caller-chosen preference key and reads
 * it back. Loading is synchronous and yields null when nothing usable is stored. Saving converts
 * and writes on a new background thread and returns at once.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryAlbumContentModel;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 专辑内容缓存类 }
 */
public class MusicLibCategoryAlbumContentCache {

    /**
     * 加载专辑内容
     *
     * @param key preference key
     */
    public static MusicLibCategoryAlbumContentModel loadCategoryAlbumContent(String key) {
        // Stays null when the key holds an empty string or when Gson throws while parsing, so
        // callers must check for null.
        MusicLibCategoryAlbumContentModel result = null;
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                Type type = new TypeToken<MusicLibCategoryAlbumContentModel>() {
                }.getType();
                result = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 存储专辑内容内容
     *
     * @param content 专辑内容
     * @param key     preference key
     */
    public static void saveCategoryAlbumContent(final MusicLibCategoryAlbumContentModel content, final String key) {
        if (null != content) {
            // Runs off the caller's thread. A null content skips the save and leaves the old entry
            // in place.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(content);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
