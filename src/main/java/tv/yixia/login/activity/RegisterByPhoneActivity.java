/*
 * Collects a phone number and an SMS code, then runs one of three account flows chosen by the
 * "type" extra. initData rejects any type outside 1 to 3 before the views are filled, and initView
 * picks the title and shows the password field only for registration. sendCode asks the account
 * API for a code through the endpoint that matches the type. submit then sends the phone and code
 * to register-and-login, SMS-code login or phone binding. Every success logs the member in through
 * MemberBean, sets RESULT_OK and finishes, and every failure shows the server's message as a
 * toast.
 */
package tv.yixia.login.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.account.AccountApi;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.toast.ToastUtil;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResUtil;
import tv.yixia.login.R;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.view.EditTextPro;

/**
 * A phone number and the SMS code it received, for one of three jobs ("type" extra): 1 register
 * (with a password) and log in, 2 forgotten password (log in by the code), 3 bind the phone to the
 * logged-in member. "mobile" prefills the number. RESULT_OK when the job is done.
 */
public class RegisterByPhoneActivity extends BaseActivity {
    /**
     * The chosen flow, set once by initData; sendCode and submit branch on it, and both treat any
     * value other than 1 or 2 as binding.
     */
    private int type;
    private EditTextPro phoneEdit;
    private EditText codeEdit;
    private EditTextPro passwordEdit;
    private TextView titleView;

    @Override
    protected int getContentView() {
        return R.layout.activity_register_by_phone;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        titleView = (TextView) findViewById(R.id.register_title);
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        codeEdit = (EditText) findViewById(R.id.security_code_edit);
        passwordEdit = (EditTextPro) findViewById(R.id.password_edit);
    }

    @Override
    protected boolean initData() {
        // A missing extra defaults to registration; values such as 0 or 4 make initData return
        // false, since the branches below handle only the three flows.
        type = getIntent().getIntExtra("type", 1);
        return type >= 1 && type <= 3;
    }

    @Override
    protected void initView() {
        // Nested choice: 1 gives the registration title, 2 the forgotten-password title, and
        // anything else the bind title.
        titleView.setText(type == 1 ? R.string.YXLOCALIZABLESTRING_3987 : type == 2 ? R.string.login_forget_password : R.string.login_bind_phone);
        // GONE rather than INVISIBLE, so the hidden field takes no space; submit reads it only
        // when type is 1.
        passwordEdit.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_security_code_btn) {
            sendCode();
        } else if (v.getId() == R.id.ok_btn) {
            submit();
        }
    }

    /**
     * Trimmed, so leading or trailing spaces neither count toward the 11-character check nor reach
     * the server.
     */
    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    private void sendCode() {
        // Only the length is checked: a 10-character entry is rejected, but any 11 characters
        // pass.
        if (phone().length() != 11) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2753));
            return;
        }
        // The country "86" and the value 31 are the same in every request this screen sends,
        // including those built in submit.
        YXSmsBean bean = new YXSmsBean(phone(), "86", 31);
        // One callback serves all three SMS endpoints; on success it only confirms the send with a
        // toast.
        BaseApiRequest.Callback2<YXAccountBean> callback = new BaseApiRequest.Callback2<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean data) {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_38));
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(context, msg);
            }
        };
        // The endpoint follows the type, the same split submit uses when it sends the code back.
        if (type == 1) {
            AccountApi.getInstance().registerSms(bean, callback);
        } else if (type == 2) {
            AccountApi.getInstance().resetPasswordSms(bean, callback);
        } else {
            AccountApi.getInstance().bindPhoneSms(bean, callback);
        }
    }

    /**
     * Checks run in order (phone not empty, code not empty, then a password of at least 6
     * characters for registration), and the first failure toasts and stops; unlike sendCode, this
     * method does not recheck the 11-character length.
     */
    private void submit() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone())) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_478));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_1429));
            return;
        }
        // Binding answers a plain account bean with no login data, so it updates the current
        // member instead of converting a login answer.
        if (type == 3) {
            AccountApi.getInstance().bindPhone(new YXBindPhoneBean(phone(), "86", code, 31), new BaseApiRequest.Callback2<YXAccountBean>() {
                @Override
                public void onSuccess(YXAccountBean data) {
                    // Marks the current member's mobile as checked, stores the bound number, then
                    // passes the updated member to MemberBean.login.
                    MemberBean member = MemberBean.getInstance();
                    member.setCheckmobile(1);
                    member.setMobile(phone());
                    MemberBean.login(member);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtil.show(context, msg);
                }
            });
            return;
        }
        // Shared by registration and SMS login, because both answer a YXLoginBean, which
        // MemberBeanConverter turns into the member to log in.
        BaseApiRequest.Callback2<YXLoginBean> loginCallback = new BaseApiRequest.Callback2<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean data) {
                MemberBean.login(MemberBeanConverter.covert(data));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(context, msg);
            }
        };
        if (type == 1) {
            String password = passwordEdit.getText().toString().trim();
            // The length is measured after trimming, so "  abc12 " counts as 5 and is rejected.
            if (password.length() < 6) {
                ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2806));
                return;
            }
            AccountApi.getInstance().registAndLogin(new YXRegistBean(31, phone(), "86", code, password), loginCallback);
        } else {
            AccountApi.getInstance().smsCodeLogin(new YXSmsCodeLoginBean(31, phone(), "86", code), loginCallback);
        }
    }
}
