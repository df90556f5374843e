/*
 * Request that fetches one member's base profile from get_member_base. The member id is sent as a
 * decimal string in the memberid header, and AccountParser parses the reply into a
 * YXAccountDetailBean.
 */
package com.yixia.account.member;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.network.ApiService;

import java.io.Reader;

@ApiService(service = "com.yixia.user.logic.api.YiXiaMemberBaseService", method = "getMemberBaseByMemberId")
class GetMemberBaseRequest extends SessionRequest<YXAccountDetailBean> {
    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseAccountDetail(reader, gson);
    }

    @Override
    protected String getAction() {
        return "/user/logic/get_member_base";
    }

    void setMemberId(long memberId) {
        addHeader("memberid", String.valueOf(memberId));
    }
}
