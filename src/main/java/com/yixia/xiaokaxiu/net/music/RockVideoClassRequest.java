/*
 * Requests the shake music categories and, on success, turns the JSON array in data into a list of
 * ShakeMusicCategoryModel through Gson, going through a JSON string on the way.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇音乐列表
 */
public class RockVideoClassRequest extends BaseDataRequest {

    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/newmusic/api/get_rock_video_class";
    }
    @Override
    public void processRequestResult() {
        super.processRequestResult();
        if (requestResult.isSuccess()) {
            List<ShakeMusicCategoryModel> list = new ArrayList<ShakeMusicCategoryModel>();
            JsonArray anchorListNode = AppUtils.asJsonArray((JsonElement) requestResult.data);
            // A missing or empty array yields an empty list, so in this branch the caller receives
            // a list.
            if (null == anchorListNode || anchorListNode.size() == 0) {
                requestResult.data = list;
            } else {
                list = parseShakeCategories(anchorListNode.toString());
                // When parsing gives an empty list, data keeps its original JSON array instead.
                if (list.size() > 0) {
                    requestResult.data = list;
                }
            }
        }
    }

    /**
     * Returns an empty list on malformed JSON; the anonymous TypeToken subclass keeps the generic
     * element type for Gson.
     */
    private List<ShakeMusicCategoryModel> parseShakeCategories(String json) {

        List<ShakeMusicCategoryModel> categoryModels = new ArrayList<>();

        try {
            Gson gson = new Gson();

            Type listType = new TypeToken<List<ShakeMusicCategoryModel>>() {
            }.getType();

            categoryModels = gson.fromJson(json, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return categoryModels;
    }
}
