/*
 * Request that saves the editable profile fields through update_memberbase. setMemberInfo copies
 * seven bean fields into request headers, and AccountParser parses the reply into a YXAccountBean.
 */
package com.yixia.account.member;

import android.support.annotation.NonNull;

import com.yixia.account.AccountParser;
import com.yixia.account.SessionRequest;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.ApiService;

import java.io.Reader;

@ApiService(service = "com.yixia.user.logic.api.YiXiaMemberBaseService", method = "updateMemberBase")
class UpdateMemberBaseRequest extends SessionRequest<YXAccountBean> {

    @Override
    public void parse(Reader reader) throws Exception {
        response = AccountParser.parseAccount(reader, gson);
    }

    @Override
    protected String getAction() {
        return "/user/logic/update_memberbase";
    }

    void setMemberInfo(@NonNull YXAccountInfoBean bean) {
        // All seven headers are added on every call, including fields the caller left unset;
        // nothing here skips empty values.
        addHeader("nickname", bean.getNickname());
        // Gender and birthday pass through String.valueOf before being added, while the other five
        // fields are added as returned by the bean.
        addHeader("gender", String.valueOf(bean.getGender()));
        addHeader("icon", bean.getIcon());
        addHeader("avatar", bean.getAvatar());
        addHeader("birthday", String.valueOf(bean.getBirthday()));
        addHeader("constellation", bean.getConstellation());
        addHeader("desc", bean.getDesc());
    }
}
