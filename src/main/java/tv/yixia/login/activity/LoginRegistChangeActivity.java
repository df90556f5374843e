/*
 * Runs an SMS-code login screen: watchers on the phone and code fields colour the send-code and
 * login buttons, and sending a code starts a 59-second countdown driven by Handler messages with
 * what 17 while AccountApi requests the SMS. Login builds an SmsLoginRequest, enqueues it on
 * RequestDispatcher and on success logs the member in and finishes with RESULT_OK. WebView cookies
 * are cleared when data is initialised. An EventBus event with id 273 also finishes the screen
 * with RESULT_OK, and one fixed phone and code pair opens a settings screen instead.
 */
package tv.yixia.login.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;

import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.AccountApi;
import com.yixia.base.toast.ToastUtil;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;
import com.yixia.zprogresshud.ProgressHud;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.play.util.NetworkUtil;
import tv.yixia.login.R;
import tv.yixia.login.helper.LoginSdkInitializer;
import tv.yixia.login.helper.LoginStore;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.request.SmsLoginRequest;
import tv.yixia.login.view.EditTextPro;

/**
 * 切换账号 - 登录注册
 */
public class LoginRegistChangeActivity extends BaseActivity {

    private ProgressHud progressHud = null;

    private EditTextPro phoneEdit = null;
    private EditText securityCodeEdit = null;

    private Button loginButton = null;
    private Button sendCodeButton = null;

    // 默认+86
    private String countryCode = "86";

    private String mobile = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_login_change;
    }

    @Override
    protected String setTitle() {
        return ResUtil.getString(R.string.YXLOCALIZABLESTRING_2426);
    }

    @Override
    protected void findView() {
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        loginButton = (Button) findViewById(R.id.btn_login_status);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(R.id.send_security_code_btn);
    }

    @Override
    protected void initView() {
        // Called from initView, so it runs before any login request this screen sends.
        LoginSdkInitializer.init();
    }

    @Override
    protected boolean initData() {
        // Clears all WebView cookies each time the screen initialises its data.
        clearCookies();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The send-code colour follows the phone field alone, while the login button needs
            // both the phone and a code of at least 4 characters.
            @Override
            public void afterTextChanged(Editable s) {
                if (isPhoneFilled() && isCodeFilled()) {
                    setSendCodeState(true);
                    setLoginButtonState(true);
                } else {
                    if (isPhoneFilled()) {
                        setSendCodeState(true);
                    } else {
                        setSendCodeState(false);
                    }
                    setLoginButtonState(false);
                }
            }
        });
        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A code edit updates only the login button; the send-code colour depends on the phone
            // field and the countdown.
            @Override
            public void afterTextChanged(Editable s) {
                if (isPhoneFilled() && isCodeFilled()) {
                    setLoginButtonState(true);
                } else {
                    setLoginButtonState(false);
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Starts ChangeSettingActivity by class name through a ComponentName in this app's package.
     */
    void openChangeSetting() {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context.getPackageName(), "tv.yixia.login.activity.ChangeSettingActivity");
        intent.setComponent(component);
        startActivity(intent);
    }

    private void login() {
        // The fixed-pair check runs before the empty checks and compares untrimmed text, so
        // surrounding spaces make it miss.
        if (phoneEdit.getText().toString().equals("13800138000") && securityCodeEdit.getText().toString().equals("888888")) {
            openChangeSetting();
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_478));
        } else if (TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_1429));
        } else {
            // A new local HUD is created for each attempt and dismissed in onComplete; the
            // progressHud field is not involved.
            final ProgressHud hud = new ProgressHud(context);
            hud.setMessage(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2860));
            hud.show();

            // Sends the untrimmed field text and the countryCode field, which stays "86" in the
            // code shown.
            YXSmsCodeLoginBean bean = new YXSmsCodeLoginBean(31, phoneEdit.getText().toString(), countryCode, securityCodeEdit.getText().toString());
            SmsLoginRequest request = new SmsLoginRequest();
            request.setBean(bean);
            request.setCallback(new BaseApiRequest.Callback2<YXLoginBean>() {
                @Override
                public void onSuccess(YXLoginBean data) {
                    MemberBean.login(MemberBeanConverter.covert(data));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    ToastUtil.show(context, errorInfo);
                }

                @Override
                public void onComplete() {
                    hud.dismiss();
                }
            });
            // The request runs only once it is enqueued; its callbacks handle success, the error
            // toast and dismissing the HUD.
            RequestDispatcher.getInstance().enqueue(request);
        }
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    private boolean isCodeFilled() {
        // Needs more than 3 trimmed characters, so a 4-character code is the shortest that enables
        // login.
        return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim()) && securityCodeEdit.getText().toString().trim().length() > 3;
    }

    private void setLoginButtonState(boolean canLogin) {
        if (canLogin) {
            loginButton.setBackgroundResource(R.drawable.button_click);
            loginButton.setTextColor(getResources().getColor(R.color.custom_text_color_one));
        } else {
            loginButton.setBackgroundResource(R.drawable.button_change);
            loginButton.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    private void setSendCodeState(boolean canFetch) {
        // Colour changes are ignored while the button is unclickable, so text typed during a
        // countdown cannot recolour it.
        if (sendCodeButton.isClickable()) {
            if (canFetch) {
                sendCodeButton.setTextColor(Color.parseColor("#666666"));
            } else {
                sendCodeButton.setTextColor(Color.parseColor("#cccccc"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_security_code_btn) {
            sendSmsCode();
        } else if (id == R.id.change_back) {
            finish();
        }
    }

    /**
     * Moves focus to the code field first. The request is refused with a toast when offline, and
     * for country code 86 the trimmed number must be exactly 11 characters.
     */
    private void sendSmsCode() {
        phoneEdit.clearFocus();
        securityCodeEdit.requestFocus();
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2413));
            return;
        }
        String inputMobile = phoneEdit.getText().toString().trim();
        if (countryCode.equals("86") && inputMobile.length() != 11) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2753));
        } else {
            // start the 59 second countdown before the code can be requested again
            Message msg = Message.obtain();
            // Sent without delay, so the handler calls updateCountdown(59) at once and the button
            // shows "59s" before the SMS request returns.
            msg.obj = 59;
            msg.what = 17;
            handler.sendMessage(msg);
            YXSmsBean bean = new YXSmsBean(inputMobile, countryCode, 31);
            AccountApi.getInstance().registerSms(bean, new BaseApiRequest.Callback2<YXAccountBean>() {
                @Override
                public void onSuccess(YXAccountBean data) {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_38));
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    // Drops the pending countdown message and passes -1, which re-enables the
                    // button and restores its label at once.
                    handler.removeMessages(17);
                    updateCountdown(-1);
                    if (errorCode == 11010) {
                        Log.d("MMMM", "weizhuce");
                    }
                    ToastUtil.show(LoginRegistChangeActivity.this, errorInfo);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Each tick shows the seconds left and posts the next value after 998 ms: 59 shows "59s" and
     * schedules 58, down to 0. At 0, setSendCodeState(true) runs while the button is still
     * unclickable and has no effect; setClickable(true) follows, then the else branch recolours by
     * the phone field. Without that branch the end-of-countdown colour would never be applied.
     */
    private void updateCountdown(int delaySecond) {
        setSendCodeState(delaySecond < 1);
        sendCodeButton.setClickable(delaySecond < 1);
        sendCodeButton.setText(delaySecond < 1 ? ResUtil.getString(R.string.YXLOCALIZABLESTRING_2807) : String.format("%ds", delaySecond));
        if (delaySecond > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = delaySecond - 1;
            handler.sendMessageDelayed(msg, 998);
        } else {
            if (isPhoneFilled()) {
                setSendCodeState(true);
            } else {
                setSendCodeState(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request code 17 saves the current member's login state with
        // type 3, and 18 returns "modify" = 1; both then finish.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    saveLoginState(MemberBean.getInstance(), 3);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 18:
                    Intent intent = new Intent();
                    intent.putExtra("modify", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built during field initialisation, so it uses the looper of the thread constructing the
     * activity and handles only countdown messages (what 17).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                // msg.obj holds an Integer, and it is parsed back through its string form.
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    private void dismissProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean messageBean) {
        // Every event dismisses the progress HUD; only id 273 finishes the screen, and only when
        // it is not already finishing.
        dismissProgress();
        switch (messageBean.getId()) {
            case 273:
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing for a null member; otherwise stores the login type, the logged-in flag and the
     * member id with its access token through LoginStore.
     */
    private void saveLoginState(MemberBean memberBean, int loginType) {
        if (memberBean != null) {
            LoginStore.saveLoginType(getApplicationContext(), loginType);
            LoginStore.markLoggedIn(getApplicationContext());
            LoginStore.saveToken(String.valueOf(memberBean.getMemberid()), memberBean.getAccesstoken());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the HUD when the screen stops so it does not stay on screen after the activity is
        // hidden.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    private void clearCookies() {
        // CookieSyncManager.createInstance must be called before CookieManager is used on older
        // Android versions; removeAllCookie then deletes every WebView cookie.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

}
