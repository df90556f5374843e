/*
 * Converts a login answer into a MemberBean by writing it to JSON and reading that JSON back as a
 * MemberBean, so fields with matching names carry over.
 */
package tv.yixia.login.bean;

import com.google.gson.Gson;
import com.yixia.account.bean.response.YXLoginBean;

import tv.garvoza.base.bean.MemberBean;

/**
 * Turns the account server's login answer into the app's member: the fields share their names,
 * except gender, which is the member's sex.
 */
public class MemberBeanConverter {

    public static MemberBean covert(YXLoginBean loginBean) {
        Gson gson = new Gson();
        MemberBean member = gson.fromJson(gson.toJson(loginBean), MemberBean.class);
        // The JSON round trip leaves sex unset because the answer calls it gender, so it is copied
        // by hand.
        member.setSex(loginBean.getGender());
        return member;
    }
}
