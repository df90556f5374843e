/*
 * Request for an anchor's level information. requestByMemberId adds the member id parameter, and
 * parse reads the reply with Gson into a response wrapper holding an AnchorLevelInfoBean.
 */
package tv.garvoza.play.request.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.BaseResponse;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.AnchorLevelInfoBean;

/**
 * 获取主播等级信息
 */
public class AnchorLevelInfoRequest extends BaseResponse<AnchorLevelInfoBean> {

    @Override
    protected String getAction() {
        return "/member/api/get_anchor_level_info";
    }

    @Override
    public void parse(Reader reader) {
        Type type = new TypeToken<ResponseBean<AnchorLevelInfoBean>>() {}.getType();
        response = gson.fromJson(reader, type);
    }

    /**
     * 根据用户id构造请求参数
     *
     * @param memberid
     */
    public void requestByMemberId(long memberid) {
        // The id is sent as its decimal string; for example, 42 becomes "42".
        addParam("memberid", "" + memberid);
    }
}
