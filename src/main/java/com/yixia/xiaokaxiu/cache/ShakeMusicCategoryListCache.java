/*
 * Saves and restores a list of ShakeMusicCategoryModel items as one JSON array string in
 * preferences under the given key. Restoring is synchronous and yields an empty list when nothing
 * is stored or parsing throws. Saving runs on a new thread.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 摇一摇音乐分类列表缓存 }
 */
public class ShakeMusicCategoryListCache {

    /**
     * 加载shake音乐分类列表
     */
    public static List<ShakeMusicCategoryModel> loadShakeMusicCategories(String key) {
        List<ShakeMusicCategoryModel> shakeMusicCategories = new ArrayList<>();
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ShakeMusicCategoryModel objects instead of untyped maps.
                Type type = new TypeToken<List<ShakeMusicCategoryModel>>() {
                }.getType();
                shakeMusicCategories = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return shakeMusicCategories;
    }

    /**
     * Skips null input. A non-null list, even an empty one, overwrites the stored entry from a
     * background thread, so callers get no signal when the write finishes or fails.
     */
    public static void saveShakeMusicCategories(final List<ShakeMusicCategoryModel> shakeMusicCategories,
                                                final String key) {
        if (null != shakeMusicCategories) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(shakeMusicCategories);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
