/*
 * Presents a phone-number and password login screen whose button styling follows live checks of
 * the phone, password and, when shown, image verification code fields. Tapping the OK button runs
 * login(), which validates the input, sends a few fixed phone and password pairs to settings
 * screens or a log preference, and otherwise sends a password login through AccountApi. The
 * server's error code picks the follow-up: a dialog offering SMS login, a dialog offering
 * registration, or showing the image-code row with a freshly loaded image. The SMS login,
 * registration and password-reset screens are started for a result, and a RESULT_OK from any of
 * them finishes this screen with RESULT_OK too.
 */
package tv.yixia.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.AccountApi;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.toast.ToastUtil;
import com.yixia.base.network.BaseApiRequest;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.play.view.ConfirmDialog;
import tv.yixia.login.R;
import tv.yixia.login.helper.ImageCodeManager;
import tv.yixia.login.helper.LoginStore;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.register.view.BackHeadView;
import tv.yixia.login.view.EditTextPro;

/***
 * 密码登录Activity
 */
public class LoginByPhoneNumberActivity extends AppBaseActivity {

    private BackHeadView backHeadView;
    private EditTextPro phoneEdit;
    private EditTextPro passwordEdit;
    private EditText securityCodeEdit;
    private ImageView verifyCodeImage;
    private RelativeLayout okButton;
    private TextView sendCodeButton;
    private TextView emsLoginLink;
    private TextView forgetPasswordLink;
    private RelativeLayout verificationCodeLayout;
    private TextView loginStatusText;
    private ProgressBar loadingProgress;

    /**
     * Built lazily the first time a matching login error arrives, then reused for later errors;
     * both are released and nulled in onDestroy.
     */
    private ConfirmDialog emsDialog;
    private ConfirmDialog registerDialog;

    /**
     * Request codes checked in onActivityResult together with 16, the code used by the
     * forgot-password link.
     */
    private int registerRequestCode = 8;
    private int emsRequestCode = 9;

    @Override
    protected int getContentView() {
        return R.layout.activity_login_by_phone_number;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        backHeadView = (BackHeadView) findViewById(R.id.bhv_back_title);
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        passwordEdit = (EditTextPro) findViewById(R.id.password_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (TextView) findViewById(R.id.send_security_code_btn);
        okButton = (RelativeLayout) findViewById(R.id.ok_btn);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        loginStatusText = (TextView) findViewById(R.id.tv_login_status);
        verifyCodeImage = (ImageView) findViewById(R.id.img_verify_code);
        emsLoginLink = (TextView) findViewById(R.id.tv_login_ems);
        forgetPasswordLink = (TextView) findViewById(R.id.tv_forget_passwd); // 忘记密码
        // Underlines the forgot-password text by setting the paint's flags.
        forgetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        verificationCodeLayout = (RelativeLayout) findViewById(R.id.rl_verification_code);
    }

    @Override
    protected void initView() {
        backHeadView.setValue(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2986),ResUtil.getString(R.string.YXLOCALIZABLESTRING_3987),0,false);
    }

    @Override
    protected void setListener() {
        // Back finishes the screen without setting a result; the right-hand action does nothing.
        backHeadView.setOnBackHeadViewListener(new BackHeadView.BackHeadListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
        // Recomputes the button styling after every phone edit. updateLoginButton changes only
        // background and text colour, so the button stays clickable and login() repeats the checks
        // itself.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPhoneFilled() && isPasswordFilled() && isCodeValid()) {
                    updateLoginButton(true);
                } else {
                    updateLoginButton(false);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reapplies the focus_lock icon as the left drawable on each password edit and
                // keeps the current right drawable (index 2). setBounds comes first because
                // setCompoundDrawables draws with the bounds the drawable already has.
                Drawable drawable = getResources().getDrawable(R.drawable.focus_lock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                passwordEdit.setCompoundDrawables(drawable, null, passwordEdit.getCompoundDrawables()[2], null);

                // Reaches the same result as the other two watchers: enabled styling only when
                // phone, password and code checks all pass.
                if (isPhoneFilled() && isPasswordFilled()) {
                    if (isCodeValid()) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    updateLoginButton(false);
                }
            }
        });
        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A code edit can change only the code check, but all three checks are
                // re-evaluated so the styling matches the full form.
                if (isPasswordFilled() && isPhoneFilled() && isCodeValid()) {
                    updateLoginButton(true);
                } else {
                    updateLoginButton(false);
                }
            }
        });
        forgetPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone screen in mode 2 with request code 16 and prefills the mobile
                // only when the phone field is not empty.
                Intent intent = new Intent(LoginByPhoneNumberActivity.this, RegisterByPhoneActivity.class);
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    intent.putExtra("mobile", phoneEdit.getText().toString());
                }
                intent.putExtra("type", 2);
                startActivityForResult(intent, 16);
            }
        });
        emsLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmsLogin();
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads a new image into verifyCodeImage and clears the typed code, since any
                // earlier entry belonged to the previous image.
                ImageCodeManager.getInstance().loadCode(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/checkCode?k=YOUR_CHECK_CODE_KEY", verifyCodeImage);
                securityCodeEdit.setText("");
            }
        });
    }

    /**
     * Shared by the SMS-login link and the SMS-login error dialog; the typed phone is passed as
     * "phone_number" only when it is not empty.
     */
    private void startEmsLogin() {
        Intent intent = new Intent(LoginByPhoneNumberActivity.this, LoginRegistChangeActivity.class);
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            intent.putExtra("phone_number", phoneEdit.getText().toString());
        }
        startActivityForResult(intent, emsRequestCode);
    }

    /**
     * Opens the phone screen in mode 1 for registration and always passes the current phone text,
     * even when it is empty.
     */
    private void startRegister() {
        Intent intent = new Intent(LoginByPhoneNumberActivity.this, RegisterByPhoneActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("mobile", phoneEdit.getText().toString());
        startActivityForResult(intent, registerRequestCode);
    }

    /**
     * Only the OK button is handled here; every other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            login();
        }
    }

    /**
     * The checks run in order and the first match wins, so only one toast is shown. For example,
     * phone "13900000000" with password "12345" passes the empty checks, then fails the length
     * check (5 < 6) and shows the short-password toast without sending a request. Password and
     * phone are trimmed before any comparison.
     */
    private void login() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_482));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2549));
        } else if (password.length() < 6) {
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2806));
        } else if ("13800138000".equals(phoneNumber) && ("888888".equals(password) || "111111".equals(password))) {
            // 进入直播参数调节设置页面
            startActivity(new Intent(context, ChangeSettingActivity.class));
        } else if ("10000".equals(phoneNumber) && "10000".equals(password)) {
            // 进入直播开始编码参数调节页面
            startActivity(new Intent(context, StreamerEncodeSettingActivity.class));
        }else if ("13800138000".equals(phoneNumber) && "anbslst".equals(password)) {
            //打开直播日志
            PreferenceHelper.getInstance().putBoolean("ISOPENLIVELOG", true);
        } else if (verificationCodeLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            // Shown only while the image-code row is visible, that is after an earlier 11051 error
            // revealed it.
            ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2419));
        } else {
            // Makes the OK button unclickable until onComplete, so repeated taps cannot send a
            // second request.
            setLoading(true);
            focusInput(verificationCodeLayout.getVisibility() == View.VISIBLE);
            // The code and the key from ImageCodeManager are included only while the image-code
            // row is visible; the country code is always "86".
            final YXPasswordLoginBean bean =
                    verificationCodeLayout.getVisibility() == View.VISIBLE ?
                            new YXPasswordLoginBean(31, phoneNumber, "86", password, securityCodeEdit.getText().toString(), ImageCodeManager.getInstance().getCodeKey()) : new YXPasswordLoginBean(31, phoneNumber, "86", password);
            AccountApi.getInstance().passwordLogin(bean, new BaseApiRequest.Callback2<YXLoginBean>() {
                @Override
                public void onSuccess(YXLoginBean data) {
                    // Converts the response into a MemberBean, logs it in, and returns RESULT_OK
                    // to the caller.
                    MemberBean.login(MemberBeanConverter.covert(data));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    // Records the error through LoginStore with type 3 before choosing how to show
                    // it.
                    LoginStore.logLoginError(errorInfo, 3);
                    handleLoginError(errorCode, errorInfo);
                }

                @Override
                public void onComplete() {
                    // Makes the button clickable again and restores its label.
                    setLoading(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed()) {
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves focus to the code field when it is shown, otherwise to the password field, then
     * toggles the soft keyboard.
     */
    public void focusInput(boolean isCode) {
        View target;
        if (isCode) {
            // focus on security code
            target = securityCodeEdit;
        } else {
            // focus on password
            target = passwordEdit;
        }
        target.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's visibility, so the result depends on whether it
        // was already open.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the spinner and the in-progress label while loading and blocks clicks; false reverses
     * all three.
     */
    private void setLoading(boolean loading) {
        okButton.setClickable(!loading);
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginStatusText.setText(loading ? ResUtil.getString(R.string.YXLOCALIZABLESTRING_1693) : ResUtil.getString(R.string.YXLOCALIZABLESTRING_1685));
    }

    /**
     * Picks the follow-up from the error code: 11006 and 11050 offer SMS login, 11010 offers
     * registration, 11051 demands an image code, and any other code shows the server message as a
     * toast.
     */
    private void handleLoginError(int errorCode, String errorInfo) {
        if ((errorCode == 11006) || (errorCode == 11050)) {
            if (emsDialog == null) {
                emsDialog = new ConfirmDialog.DialogBuilder(LoginByPhoneNumberActivity.this)
                        .setTitleColor(R.color.blackColor)
                        .setMessage(errorInfo)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false)
                        .setLeftText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                        .setLeftTextColor(R.color.text_color_dark_yellow)
                        .setRightText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1690))
                        .setRightTextColor(R.color.whiteColor)
                        .setLeftTextColor(R.color.grayColor)
                        .setListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onLeftClick(View v) {
                                emsDialog.dismissDialog();
                            }

                            @Override
                            public void onRightClick(View v) {
                                emsDialog.dismissDialog();
                                startEmsLogin();
                            }
                        }).build();
            }
            // The dialog is built once and shown again for later errors; it cannot be cancelled,
            // so one of its two buttons must be used.
            emsDialog.showDialog();
        } else if (errorCode == 11010) {
            if (registerDialog == null) {
                registerDialog = new ConfirmDialog.DialogBuilder(LoginByPhoneNumberActivity.this)
                        .setTitleColor(R.color.blackColor)
                        .setMessage(errorInfo)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false)
                        .setLeftText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10))
                        .setLeftTextColor(R.color.text_color_dark_yellow)
                        .setRightText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1692))
                        .setRightTextColor(R.color.whiteColor)
                        .setListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onLeftClick(View v) {
                                registerDialog.dismissDialog();
                            }

                            @Override
                            public void onRightClick(View v) {
                                registerDialog.dismissDialog();
                                startRegister();
                            }
                        }).build();
            }
            // The right button dismisses the dialog and starts registration with the typed phone.
            registerDialog.showDialog();
        } else if (errorCode == 11051) {
            // Reveals the image-code row, clears the field and loads an image; the button is
            // restyled as disabled because isCodeValid now requires at least 4 characters.
            ToastUtil.show(context, errorInfo);
            verificationCodeLayout.setVisibility(View.VISIBLE);
            securityCodeEdit.setText("");
            ImageCodeManager.getInstance().loadCode(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/checkCode?w=200&h=100&l=4&t=0&ak=YOUR_APP_KEY&f=app", verifyCodeImage);
            updateLoginButton(false);
        } else {
            // When the image-code row is visible, a new image is loaded and the field cleared so
            // the next attempt uses the new image.
            Toast.makeText(LoginByPhoneNumberActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                ImageCodeManager.getInstance().loadCode(com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/checkCode?w=200&h=100&l=4&t=0&ak=YOUR_APP_KEY&f=app", verifyCodeImage);
                securityCodeEdit.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful SMS login, registration or password reset (request codes 9, 8 or 16) ends
        // this screen with RESULT_OK as well.
        if ((requestCode == emsRequestCode || requestCode == registerRequestCode || requestCode == 16) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any dialog that was built and drops both references so the listeners no longer
        // hold the activity.
        if (emsDialog != null) {
            emsDialog.release();
        }
        if (registerDialog != null) {
            registerDialog.release();
        }
        emsDialog = null;
        registerDialog = null;
    }

    /**
     * Changes only the look of the button; clickability is handled by setLoading.
     */
    private void updateLoginButton(boolean canLogin) {
        if (canLogin) {
            okButton.setBackgroundResource(R.drawable.button_click);
            loginStatusText.setTextColor(getResources().getColor(R.color.custom_text_color_one));
        } else {
            okButton.setBackgroundResource(R.drawable.button_change);
            loginStatusText.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    private boolean isPasswordFilled() {
        // Counts the trimmed text, so "  12345 " trims to "12345", which is 5 characters and
        // fails.
        return !TextUtils.isEmpty(passwordEdit.getText().toString().trim()) && passwordEdit.getText().toString().trim().length() >= 6;
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    private boolean isCodeValid() {
        // The code counts only while its row is visible. It needs non-blank trimmed text and an
        // untrimmed length of at least 4, so "ab  " passes (trimmed "ab", length 4) while "   "
        // fails.
        if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
            return (!TextUtils.isEmpty(securityCodeEdit.getText().toString().trim()) && securityCodeEdit.getText().toString().length() >= 4);
        }
        return true;
    }
}
