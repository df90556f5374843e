/*
 * Builds profile requests and queues them on the shared RequestDispatcher. updateMemberInfo fills
 * an UpdateMemberBaseRequest from the bean, and getMemberBase fills a GetMemberBaseRequest with
 * the id. Both attach the callback only when it is non-null and then enqueue through sendRequest.
 */
package com.yixia.account.member;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXAccountDetailBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.NetworkTask;
import com.yixia.base.network.RequestDispatcher;

public class MemberManager {

    private static volatile MemberManager instance;

    public static MemberManager getInstance() {
        if (instance == null) {
            synchronized (MemberManager.class) {
                instance = new MemberManager();
            }
        }
        return instance;
    }

    public void updateMemberInfo(@NonNull YXAccountInfoBean bean, @Nullable BaseApiRequest.Callback2<YXAccountBean> callback) {
        UpdateMemberBaseRequest request = new UpdateMemberBaseRequest();
        request.setMemberInfo(bean);
        // setCallback is skipped when the callback is null, so the request keeps whatever callback
        // it already holds; SmsManager instead always calls setCallback.
        if (callback != null) {
            request.setCallback(callback);
        }
        sendRequest(request);
    }

    public void getMemberBase(long memberId, @Nullable BaseApiRequest.Callback2<YXAccountDetailBean> callback) {
        GetMemberBaseRequest request = new GetMemberBaseRequest();
        request.setMemberId(memberId);
        if (callback != null) {
            request.setCallback(callback);
        }
        // The id is set before enqueueing, so the memberid header is in place by the time the
        // dispatcher picks up the task.
        sendRequest(request);
    }

    private void sendRequest(@NonNull NetworkTask task) {
        // Both public methods go through this helper, so every member request uses the same
        // dispatcher.
        RequestDispatcher.getInstance().enqueue(task);
    }
}
