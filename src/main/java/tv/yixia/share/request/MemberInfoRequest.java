/*
 * Requests member info and parses the JSON reply into a ResponseBean of MemberBean held in the
 * inherited responseBean; the raw text is kept in responseText.
 */
package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;

public abstract class MemberInfoRequest  extends BaseRequest<MemberBean> {
    private String responseText;
    @Override
    public String getPath() {
        return "/member/api/get_member_info";
    }

    @Override
    public void onRequestResult(String data) {
        this.responseText  = data;
        // The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so
        // Gson builds MemberBean data rather than plain maps.
        Type type = new TypeToken<ResponseBean<MemberBean>>(){}.getType();
        responseBean = gson.fromJson(data, type);
    }
}
