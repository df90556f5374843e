/*
 * Backs the chat screen's title and its block and report actions for one other user. setUserId
 * must run first: it stores the id that every later request uses and sets the title from the
 * locally stored user, or to an empty title when none is stored. The block list is fetched on the
 * first checkBlackList call and cached in memory. addBlack and removeBlack update that cache when
 * they succeed, and showActionSheet reads it to tell the view whether the user is blocked.
 */
package com.yixia.privatechat.presenter;

import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.base.BasePresenter;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.contract.ChatContract;
import com.yixia.privatechat.network.AddBlackRequest;
import com.yixia.privatechat.network.PrivateChatFeedbackRequest;
import com.yixia.privatechat.request.CancleBlackRequest;
import com.yixia.privatechat.request.GetBlackListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;

/**
 * 聊天界面的presenter
 */

public class ChatPersenter extends BasePresenter<ChatContract.View> implements ChatContract.Presenter{

    private long otherUserId;
    /**
     * Ids of blocked members; it stays null until a fetch succeeds, and checkBlackList fetches
     * again while it is null.
     */
    private List<Long> blackList;

    public ChatPersenter(ChatContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void setUserId(long userId) {
        this.otherUserId = userId;
        UserBean userBean = DaoBiz.getUser(userId);
        if (userBean == null) {
            getView().setTitle("");
            return;
        }
        getView().setTitle(userBean.getUserName());
    }

    @Override
    public void checkBlackList() {
        // A failed fetch leaves the list null, so the next call retries; meanwhile the sheet shows
        // the user as not blocked.
        if (blackList == null) {
            getBlackList();
        } else {
            showActionSheet();
        }
    }

    @Override
    public void reportMember() {
        PrivateChatFeedbackRequest feedbackRequest = new PrivateChatFeedbackRequest();
        feedbackRequest.reportMember(otherUserId);
    }

    @Override
    public void addBlack() {
        new AddBlackRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> relation_status) {
                super.onFinish(success, message, relation_status);
                if (success) {
                    // With no cache yet there is nothing to update; the next fetch picks up the
                    // change.
                    if (blackList != null) {
                        blackList.add(otherUserId);
                    }
                    ToastUtil.show(AppContextHolder.getInstance().getContext(), ResUtil.getString(R.string.YXLOCALIZABLESTRING_2340));
                } else {
                    // Shows the server message when there is one, and otherwise a default string.
                    if (message != null && !message.isEmpty())
                        ToastUtil.show(AppContextHolder.getInstance().getContext(), message);
                    else
                        ToastUtil.show(AppContextHolder.getInstance().getContext(), ResUtil.getString(R.string.YXLOCALIZABLESTRING_2388));
                }
            }
        }.start(otherUserId);
    }

    @Override
    public void removeBlack() {
        new CancleBlackRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> relation_status) {
                if (success) {
                    if (blackList != null) {
                        // A long argument selects remove(Object), so the boxed Long element is
                        // removed rather than an index.
                        blackList.remove(otherUserId);
                    }
                    ToastUtil.show(AppContextHolder.getInstance().getContext(), ResUtil.getString(R.string.YXLOCALIZABLESTRING_2007));
                } else {
                    ToastUtil.show(AppContextHolder.getInstance().getContext(), ResUtil.getString(R.string.YXLOCALIZABLESTRING_2234));
                }
            }
        }.start(otherUserId);
    }

    /**
     * 获取黑名单
     */
    private void getBlackList() {
        GetBlackListRequest getBlackListRequest = new GetBlackListRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<BlackListBean> mKickList) {
                if (success) {
                    blackList = new ArrayList<>();
                    // A success with a null list leaves an empty cache, so the user counts as not
                    // blocked.
                    if (mKickList.getList() != null) {
                        for (BlackListBean blackListBean: mKickList.getList()) {
                            blackList.add(blackListBean.getMemberid());
                        }
                    }
                }

                // The action sheet is shown whether or not the fetch succeeded.
                showActionSheet();
            }
        };
        getBlackListRequest.start(MemberBean.getInstance().getMemberid(), 0, 1000);
    }

    private void showActionSheet() {
        boolean isBlack = false;
        if (blackList != null) {
            isBlack = blackList.contains(otherUserId);
        }
        getView().showActionSheet(isBlack);
    }
}
