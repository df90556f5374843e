/*
 * Queries a member's bound phone details page by page. queryPhoneInfo sends page, limit and
 * memberid and returns this for chaining. onRequestResult reads the top-level result code into
 * resultCode, which getResultCode exposes, and parses the whole reply into a ResponseDataBean of
 * PhoneInfoBean.
 */
package com.yixia.live.gameshop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.PhoneInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class BindPhoneInfo extends BaseHttpRequest<ResponseDataBean<PhoneInfoBean>> {

    private int resultCode;


    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/member/api/get_bind_phone_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<PhoneInfoBean>>>() {}.getType();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when the result key is absent or not numeric. Malformed JSON throws
            // in the constructor above, so resultCode and responseBean keep their earlier values.
            resultCode = jsonObject.optInt("result");
            responseBean = new Gson().fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BindPhoneInfo queryPhoneInfo(int pg, int count, Long memberid) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("page", String.valueOf(pg));
        paramsMap.put("limit", String.valueOf(count));
        // A null memberid is sent as the text "null", because String.valueOf(Object) is the
        // overload chosen for a Long.
        paramsMap.put("memberid", String.valueOf(memberid));
        startRequest(paramsMap);
        return this;
    }
}
