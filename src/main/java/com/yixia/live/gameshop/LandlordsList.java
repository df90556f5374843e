/*
 * Loads the landlords list and trims it locally. onRequestResult stores the top-level result code,
 * parses the reply into a ResponseDataBean of LiveBean, and then removes in place every entry
 * whose status is above 10. loadLandlords starts the request with no parameters and returns this.
 */
package com.yixia.live.gameshop;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.network.BaseHttpRequest;

public abstract class LandlordsList extends BaseHttpRequest<ResponseDataBean<LiveBean>> {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/game_shop/home/get_landlords_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(result);
            resultCode = jsonObject.optInt("result");
            responseBean = gson.fromJson(result, type);

            // Drop entries whose status is above 10
            Iterator<LiveBean> iterator = responseBean.getData().getList().iterator();
            while (iterator.hasNext()) {
                LiveBean liveBean = iterator.next();
                if (liveBean.getStatus() > 10) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // If the data or its list is missing, the resulting exception is caught here. In that
            // case responseBean keeps the parsed but unfiltered reply. Malformed JSON fails
            // earlier, so neither field is set.
            e.printStackTrace();
        }
    }

    public LandlordsList loadLandlords() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        startRequest(paramsMap);
        return this;
    }
}
