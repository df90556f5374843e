/*
 * Request for a member's shop information on one live stream. It is sent with memberid and scid
 * and parsed into a response wrapper holding a LiveBean.
 */
package tv.garvoza.play.request.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.BaseResponse;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;

public class MemberShopInfoRequest extends BaseResponse<LiveBean> {

    @Override
    protected String getAction() {
        return "/member/api/get_member_shop_info";
    }

    @Override
    public void parse(Reader reader) {
        // Parse errors are swallowed, which leaves response as it was before the call.
        try {
            Type type = new TypeToken<ResponseBean<LiveBean>>() {}.getType();
            response = gson.fromJson(reader, type);
        } catch (Exception e) {
        }
    }

    /**
     * 获取某人在某scid上的店铺信息
     *
     * @param memberid 用户的id
     * @param scid     视频scid
     */
    public void requestByMemberAndScid(long memberid, String scid) {
        // memberid is sent as its decimal string, next to the scid as given.
        addParam("memberid", "" + memberid);
        addParam("scid", scid);
    }
}
