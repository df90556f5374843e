/*
 * Posts one memberid parameter and parses the body with Gson into a ResponseBean of
 * ShopProductsBean, matching the class's type argument.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.ShopProductsBean;

/**
 * Fetches the products a member shows (/member/api/get_shop_products, memberid).
 */
public class ShopProductsRequest extends BaseHttp<ShopProductsBean> {

    @Override
    public String getPath() {
        return "/member/api/get_shop_products";
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<ShopProductsBean>>() {
        }.getType());
    }

    public void start(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as decimal text.
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
