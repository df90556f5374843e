/*
 * Shows a dialog in which the user enters a phone number and an SMS verification code, then binds
 * that number to the current account, or rebinds it if one is already bound. Two text watchers
 * recolor the send-code and bind buttons as the fields change. Tapping send-code starts a
 * 59-second countdown and requests the SMS at the same time; the countdown is driven by a Handler
 * that reposts itself roughly every second. The countdown and the button styling share the send
 * button's clickable flag, because setSendCodeStyle only recolors while the button is clickable. A
 * successful bind marks the shared MemberBean as bound, saves it through MemberBean.login and
 * closes the dialog.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.yixia.account.AccountApi;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.toast.ToastUtil;
import com.yixia.mars.R;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.play.util.NetworkUtil;
import tv.yixia.login.view.EditTextPro;

/**
 * 绑定手机对话框
 */
public class BindPhoneDialog extends Dialog {

    private EditTextPro phoneEdit;// 手机号码
    private EditText securityCodeEdit;// 验证码
    private Button sendCodeButton;// 发送验证码
    private Button bindButton;// 绑定手机
    /**
     * Never reassigned in this class; sendSmsCode applies the 11-character length check only while
     * it equals "86".
     */
    private String countryCode = "86";// 默认中国区号
    private ImageView closeButton;
    /**
     * 0 hides the close button; any other value shows it.
     */
    private int mode;
    private String pendingPhone = "";

    /**
     * Both callbacks are built once in initViews and reused for every send or bind request.
     */
    private BaseApiRequest.Callback2<YXAccountBean> smsCallback;
    private BaseApiRequest.Callback2<YXAccountBean> bindCallback;

    /**
     * Views are inflated and listeners attached here rather than in onCreate, so the dialog is
     * fully wired before show is called.
     */
    public BindPhoneDialog(Context context, int mode) {
        super(context, R.style.dialog);
        this.mode = mode;
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        setContentView(tv.garvoza.live.R.layout.dialog_bind_phone);

        closeButton = (ImageView) findViewById(tv.garvoza.live.R.id.bind_close);
        phoneEdit = (EditTextPro) findViewById(tv.garvoza.live.R.id.phone_edit);
        bindButton = (Button) findViewById(tv.garvoza.live.R.id.btn_login_status);
        securityCodeEdit = (EditText) findViewById(tv.garvoza.live.R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(tv.garvoza.live.R.id.send_security_code_btn);
        if (mode == 0) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        smsCallback = new BaseApiRequest.Callback2<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean data) {
                ToastUtil.show(getContext(), ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_38));
            }

            @Override
            public void onComplete() {

            }

            // Removes the pending countdown tick and calls updateCountdown(-1), which makes the
            // send button clickable and relabels it at once so the user can retry.
            @Override
            public void onError(int code, String error) {
                ToastUtil.show(getContext(), error);
                countdownHandler.removeMessages(17);
                updateCountdown(-1);
            }
        };

        bindCallback = new BaseApiRequest.Callback2<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean data) {
                MemberBean memberBean = MemberBean.getInstance();
                memberBean.setCheck(1);
                memberBean.setCheckmobile(1);
                memberBean.setMobile(phoneEdit.getText().toString());
                MemberBean.login(memberBean);
                dismiss();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.show(getContext(), error);
            }
        };

    }

    private void bindListeners() {
        // 手机号码改变
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: phone "138", code "12" gives isCodeValid false, because the code has
                // only 2 characters, so send-code is styled active and bind inactive.
                if (!isPhoneFilled() || !isCodeValid()) {
                    if (isPhoneFilled()) {
                        setSendCodeStyle(true);
                    } else {
                        setSendCodeStyle(false);
                    }
                    setBindButtonStyle(false);
                } else {
                    setSendCodeStyle(true);
                    setBindButtonStyle(true);
                }
            }
        });
        // 验证码改变
        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the bind button depends on the code field; the send button's style is left
                // to the phone watcher and the countdown.
                if (!isPhoneFilled() || !isCodeValid()) {
                    setBindButtonStyle(false);
                } else {
                    setBindButtonStyle(true);
                }
            }
        });
        // 发送验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        // 绑定手机
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The style methods never disable the bind button, so this method checks for itself that
     * neither field is empty before sending the request.
     */
    private void bindPhone() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(getContext(), ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_478));
            return;
        }

        if (TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(getContext(), ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_1429));
            return;
        }

        YXBindPhoneBean bean = new YXBindPhoneBean(
                phoneEdit.getText().toString(),
                countryCode,
                securityCodeEdit.getText().toString(),
                31);
        //checkmobile==1时已绑定过手机号，走更换手机号的接口
        if (MemberBean.getInstance().getCheckmobile() == 1) {
            AccountApi.getInstance().rebindPhone(bean, bindCallback);
        } else {
            AccountApi.getInstance().bindPhone(bean, bindCallback);
        }
    }

    /***发送验证码**/
    private void sendSmsCode() {
        // Focus moves to the code field before the checks, so it moves even when a check below
        // rejects the request.
        phoneEdit.clearFocus();
        securityCodeEdit.requestFocus();
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.show(getContext(), ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_2413));
            return;
        }
        // Example: " 13800000000 " trims to 11 characters and passes; a 10-digit number shows the
        // error toast, and neither the countdown nor the request starts.
        String phone = phoneEdit.getText().toString().trim();
        //只有中国大陆地区需要验证手机号码的合法性
        if (countryCode.equals("86") && phone.length() != 11) {
            ToastUtil.show(getContext(), ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_2753));
            return;
        }

        // The countdown starts before the request goes out; smsCallback.onError rolls it back if
        // the request fails.
        Message message = Message.obtain();
        int delaySec = 59;
        message.obj = delaySec;
        message.what = 17;
        countdownHandler.sendMessage(message);

        YXSmsBean yxSmsBean = new YXSmsBean(phone, countryCode, 31);

        AccountApi.getInstance().bindPhoneSms(yxSmsBean, smsCallback);
    }

    /**
     * Trace: updateCountdown(59) shows "59s", makes the button unclickable and posts 58 after 998
     * ms, down to 0. A value of 0 or -1 restores the send label and makes the button clickable
     * again.
     */
    private void updateCountdown(int delay) {
        // At delay 59 this runs while the button is still clickable, so the text turns inactive
        // before setClickable(false) freezes the style.
        setSendCodeStyle(!(delay > 0));
        sendCodeButton.setClickable(!(delay > 0));
        sendCodeButton.setText(delay > 0 ?
                String.format("%ds", delay) : ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_2807));
        if (delay > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = (delay - 1);
            countdownHandler.sendMessageDelayed(message, 998);
        } else {
            // Needed because the setSendCodeStyle(true) call at the top ran while the button was
            // still unclickable, so it had no effect.
            if (isPhoneFilled()) {
                setSendCodeStyle(true);
            } else {
                setSendCodeStyle(false);
            }
        }
    }

    /**
     * Created by the field initializer during construction, so it uses the looper of the thread
     * that builds the dialog. msg.obj carries the remaining seconds as an Integer, read back
     * through toString.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    // 设置按钮背景和字色
    private void setBindButtonStyle(boolean isChanged) {
        if (isChanged) {
            bindButton.setBackgroundResource(tv.garvoza.live.R.drawable.button_click);
            bindButton.setTextColor(getContext().getResources().getColor(R.color.custom_text_color_one));
        } else {
            bindButton.setBackgroundResource(tv.garvoza.live.R.drawable.button_change);
            bindButton.setTextColor(getContext().getResources().getColor(R.color.changeColor));
        }
    }

    // 设置发送验证码按钮字色
    private void setSendCodeStyle(boolean isChanged) {
        // Skipped while the countdown runs, so text changes in the phone field cannot recolor the
        // button mid-countdown.
        if (sendCodeButton.isClickable()) {
            if (isChanged) {
                sendCodeButton.setTextColor(Color.parseColor("#666666"));
            } else {
                sendCodeButton.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    /**
     * Requires at least 4 characters after trimming: "123" fails and "1234" passes; the length
     * test alone already rules out an empty code.
     */
    private boolean isCodeValid() {
        return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())
                && securityCodeEdit.getText().toString().trim().length() > 3;
    }

}
