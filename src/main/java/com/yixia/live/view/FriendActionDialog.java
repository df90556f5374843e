/*
 * Confirms one action on the user given by userId, chosen by actionType: 1 unfollows, 2 blocks,
 * and 3 saves a remark name typed into the dialog. The sure button calls the matching request
 * method and then dismisses the dialog without waiting for a result. On success, unfollow and
 * remark notify their optional listener, while block removes the local friend record and sends a
 * socket message marking the user as blacklisted. On failure, the error text from the request is
 * shown as a toast. Listeners must be set before the sure button is tapped, or they receive
 * nothing.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.friend.api.AddBlackRequest2;
import com.yixia.live.friend.api.DeleteFriendRequest;
import com.yixia.live.friend.api.UpdateRemarkRequest;
import com.yixia.mars.R;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.SendSocketMessageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;

/**
 * 关注通用弹窗
 */
public class FriendActionDialog extends Dialog {
    private TextView cancelView;
    private TextView sureView;
    private TextView contentView;
    private TextView titleView;
    private EditText remarkEdit;
    private String title;
    private String content;
    private String sureText;
    private String cancelText;
    private OnFollowChangedListener followListener = null;
    private OnRemarkChangedListener remarkListener = null;
    private int actionType;// 1取消关注 2拉黑 3备注名
    private String remarkText;
    /**
     * 0 means no target: each action method returns silently without a request or a toast.
     */
    private long userId;

    public FriendActionDialog(Context context, String title, String content,
                              String sureText, String cancelText, int actionType, long userId) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.actionType = actionType;
        this.userId = userId;
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(tv.garvoza.live.R.layout.dialog_common);
        cancelView = (TextView) findViewById(tv.garvoza.live.R.id.cancle);
        sureView = (TextView) findViewById(tv.garvoza.live.R.id.sure);
        titleView = (TextView) findViewById(tv.garvoza.live.R.id.dilog_title);
        contentView = (TextView) findViewById(tv.garvoza.live.R.id.dialog_content);
        remarkEdit = (EditText) findViewById(tv.garvoza.live.R.id.edit);
        // String.valueOf shows a null argument as the text "null" instead of throwing.
        titleView.setText(String.valueOf(title));
        contentView.setText(String.valueOf(content));
        cancelView.setText(String.valueOf(cancelText));
        sureView.setText(String.valueOf(sureText));
        // 显示输入框 or 显示内容
        if (actionType == 3) {
            remarkEdit.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            remarkEdit.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
        // An actionType other than 1 to 3 makes this button just close the dialog.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == 1) {
                    cancelFollow();
                } else if (actionType == 2) {
                    blockUser();
                } else if (actionType == 3) {
                    saveRemark();
                }
                // Runs even when saveRemark has rejected an empty remark, so the user has to
                // reopen the dialog to try again.
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 保存备注名
     */
    private void saveRemark() {
        // 获取输入的备注名
        remarkText = remarkEdit.getText().toString();
        // Only the empty string is rejected; a remark made only of spaces is sent unchanged.
        if (remarkText == null || TextUtils.isEmpty(remarkText)) {
            ToastUtil.show(getContext(), "备注名不能为空");
            return;
        }
        if (userId == 0L) {
            return;
        }
        // An anonymous subclass receives the outcome in onFinish; handleResult uses only the
        // success flag and the error text, and ignores the returned value.
        new UpdateRemarkRequest() {

            @Override
            public void onFinish(boolean isSuccess, String errMsg, String t) {
                handleResult(isSuccess, errMsg, (String) t);
            }

            public void handleResult(boolean isSuccess, String errMsg, String weiboCount) {
                if (isSuccess) {
                    if (remarkListener != null) {
                        remarkListener.onRemarkChanged();
                    }
                } else {
                    ToastUtil.show(FriendActionDialog.this.getContext(), errMsg);

                }
            }
        }.updateRemark(userId, remarkText);
    }

    /**
     * 取消关注
     */
    private void cancelFollow() {
        if (userId == 0L) {
            return;
        }
        // Same pattern as saveRemark: on success followListener is notified, and the Integer
        // result is not used.
        new DeleteFriendRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errMsg, Integer result) {
                handleResult(isSuccess, errMsg, (Integer) result);
            }

            public void handleResult(boolean isSuccess, String errMsg, Integer weiboCount) {
                if (isSuccess) {
                    if (followListener != null) {
                        followListener.onFollowChanged();
                    }
                } else {
                    ToastUtil.show(FriendActionDialog.this.getContext(), errMsg);
                }

            }
        }.deleteFriend(userId);
    }

    /**
     * 拉黑用户
     */
    private void blockUser() {
        if (userId == 0L) {
            return;
        }
        new AddBlackRequest2() {
            @Override
            public void onFinish(boolean isSuccess, String errMsg, String result) {
                handleResult(isSuccess, errMsg, (String) result);
            }

            public void handleResult(boolean isSuccess, String errMsg, String weiboCount) {
                if (isSuccess) {
                    ToastUtil.show(FriendActionDialog.this.getContext(), "屏蔽成功");
                    // Drops the cached friend relation between the logged-in member and userId
                    // before the block notice is sent.
                    DaoBiz.deleteMemberFriend(MemberBean.getInstance().getMemberid(), userId);
                    sendBlackState(1);
                } else {
                    ToastUtil.show(FriendActionDialog.this.getContext(), errMsg);
                }
            }
        }.blockFriend(userId);
    }

    /**
     * Builds a JSON body whose values are all strings, for example
     * {"from":"123","to":"456","is_black":"1"}, and sends it with type "302" to userId. The send
     * result is ignored, and a JSONException is only printed.
     */
    private void sendBlackState(int state) {
        /*
         * from      不可少  发送者
         * to        不可少  接收者
         * is_black  不可少  是否是黑名单， 1 是
         */
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", MemberBean.getInstance().getMemberid() + "");
            jsonObject.put("to", userId + "");
            jsonObject.put("is_black", state + "");
            new SendSocketMessageRequest() {
                @Override
                public void onFinish(boolean isSuccess, String errMsg, Object o) {

                }
            }.start("302", userId + "", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a remark update succeeds.
     */
    public interface OnRemarkChangedListener {
        public void onRemarkChanged();
    }

    /**
     * Called only after an unfollow succeeds.
     */
    public interface OnFollowChangedListener {
        public void onFollowChanged();
    }

    public void setRemarkListener(OnRemarkChangedListener remarkListener) {
        this.remarkListener = remarkListener;
    }

    public void setFollowListener(OnFollowChangedListener followListener) {
        this.followListener = followListener;
    }
}
