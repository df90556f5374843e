/*
 * Turns a product-list call into a typed callback. start packs its four arguments as strings into
 * a map and passes it to startRequest. onRequestResult parses the reply body into responseBean as
 * a ResponseBean of ProductLBean. onFinish casts the result it receives and forwards it to the
 * subclass's onResult.
 */
package tv.garvoza.play.request.pay;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.ProductLBean;

/**
 * The gold-coin products of one pay channel (/game_shop/api_pay/product_list: memberid, paytype,
 * net, type); the answer's data is a ProductLBean, handed on through onResult.
 */
public abstract class ProductListRequest extends BaseHttp<Object> {

    @Override
    public String getPath() {
        return "/game_shop/api_pay/product_list";
    }

    @Override
    public void onRequestResult(String result) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds a
        // ProductLBean for the data rather than a generic map.
        responseBean = gson.fromJson(result, new TypeToken<ResponseBean<ProductLBean>>() {
        }.getType());
    }

    @Override
    public void onFinish(boolean isSuccess, String message, Object result) {
        // The cast throws ClassCastException if result is anything other than null or a
        // ProductLBean; a null result is passed on as null.
        onResult(isSuccess, message, (ProductLBean) result);
    }

    public abstract void onResult(boolean isSuccess, String message, ProductLBean results);

    public void start(long memberid, String payType, Object networkType, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("paytype", payType);
        // String.valueOf turns a null networkType into the text "null" instead of failing.
        params.put("net", String.valueOf(networkType));
        params.put("type", String.valueOf(type));
        startRequest(params);
    }
}
