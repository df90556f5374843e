/*
 * Keeps one MusicLibRankingAndAlbumCommonModel as a JSON string in preferences, one entry per
 * caller-supplied key. The load reads and parses synchronously, while the save converts and stores
 * on a separate thread, so the stored value can lag behind a save call.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRankingAndAlbumCommonModel;

import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 专辑和排行榜公共部分 }
 */
public class MusicLibRankingAndAlbumCache {

    /**
     * 加载专辑和排行榜公共部分数据
     */
    public static MusicLibRankingAndAlbumCommonModel loadRankingAndAlbumCommon(String key) {
        // Returned as null when the key is empty in preferences or Gson throws on the stored text.
        MusicLibRankingAndAlbumCommonModel result = null;
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                Type type = new TypeToken<MusicLibRankingAndAlbumCommonModel>() {
                }.getType();
                result = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 存储专辑和排行榜公共数据
     *
     * @param common 公共部分
     */
    public static void saveRankingAndAlbumCommon(final MusicLibRankingAndAlbumCommonModel common, final String key) {
        if (null != common) {
            // The thread is created only for a non-null model, and its exceptions are printed and
            // never reach the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(common);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
