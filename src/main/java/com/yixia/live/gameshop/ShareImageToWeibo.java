/*
 * Shares an image to Weibo through the live API. shareImage uses a string resource as the title,
 * while shareImageWithTitle takes the caller's title, and both send image and title through
 * startRequest. onRequestResult parses the reply as a ResponseBean with a String payload. onFinish
 * casts the result to String and passes it to onShareResult, an empty hook for subclasses.
 */
package com.yixia.live.gameshop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

public class ShareImageToWeibo extends BaseHttpRequest {

    @Override
    public void onFinish(boolean isSuccess, String resultCode, Object result) {
        onShareResult(isSuccess, resultCode, (String) result);
    }

    @Override
    public String getPath() {
        return "/live/api/share_image_to_weibo";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
    }

    public void onShareResult(boolean isSuccess, String resultCode, String memeber) {

    }

    public void shareImage(String image) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("image", image);
        // The title is looked up in resources each time shareImage is called rather than passed in
        // by the caller.
        paramsMap.put("title", ResUtil.getString(R.string.YXLOCALIZABLESTRING_192));
        startRequest(paramsMap);
    }

    public void shareImageWithTitle(String image, String title) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("image", image);
        paramsMap.put("title", title);
        startRequest(paramsMap);
    }
}
