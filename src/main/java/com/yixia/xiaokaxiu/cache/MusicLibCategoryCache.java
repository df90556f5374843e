/*
 * Caches a single music category model as JSON in preferences under a key the caller supplies.
 * Reading parses the stored string on the calling thread and returns null when it is empty or
 * unparsable. Writing hands serialization and storage to a newly started thread.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 音乐分类缓存 }
 */
public class MusicLibCategoryCache {

    /**
     * 加载音乐分类model
     *
     * @param key preference key
     */
    public static MusicLibCategoryModel loadCategory(String key) {
        // Null is the result for both a missing entry and a failed parse, and the two cases are
        // not told apart.
        MusicLibCategoryModel result = null;
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                Type type = new TypeToken<MusicLibCategoryModel>() {
                }.getType();
                result = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 存储音乐分类
     *
     * @param category 分类model
     * @param key      preference key
     */
    public static void saveCategory(final MusicLibCategoryModel category, final String key) {
        // A null category is ignored rather than clearing the stored entry.
        if (null != category) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(category);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
