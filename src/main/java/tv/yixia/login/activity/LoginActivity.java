/*
 * Runs the third-party (Weibo, QQ, Weixin) and phone sign-in screen. A button tap or a "weibo"
 * intent extra records the chosen loginType and starts an auth screen or the Weixin SDK request.
 * The result comes back through onActivityResult or an EventBus event, is sent to AccountApi, and
 * ends in the shared loginCallback. That callback stores the member and its login state. It then
 * fills in birthday and label defaults through completeProfileIfNeeded and registerAccount, and
 * may detour through phone binding before the activity finishes with RESULT_OK. loginType, openId,
 * rawOpenId and accessToken are written when a login starts or returns and are read later by the
 * callback, so they must be set before any server call.
 */
package tv.yixia.login.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.account.AccountApi;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.member.MemberManager;
import com.yixia.base.BuildInfo;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.toast.ToastUtil;
import com.yixia.base.network.BaseApiRequest;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.base.util.ResUtil;
import tv.yixia.login.R;
import tv.yixia.login.helper.LoginSdkInitializer;
import tv.yixia.login.helper.LoginStore;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.register.view.ThirdUserInfoManager;
import tv.yixia.login.task.MemberInfoTask;
import tv.yixia.share.bean.WXAccessTokenBean;
import tv.yixia.share.oauth.QQAuthActivity;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.request.LoginByThirdRequest;
import tv.yixia.share.request.login.WXAccessTokenRequest;
import tv.yixia.share.umeng.UmengUtil;

public class LoginActivity extends BaseActivity {

    /**
     * Twelve cut-off values read by pickLabel, indexed by level - 1.
     */
    private static final int[] thresholds = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Resolved once when the class loads and has thirteen entries, one more than thresholds, so
     * pickLabel can read labels[level] for level 12. The last entry reuses the first resource, so
     * a high score at level 12 yields the same label as a low score at level 1.
     */
    private static final String[] labels = new String[]{
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1763),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1764),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1765),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1766),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1767),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1768),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1769),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1770),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1771),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1772),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1773),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1774),
            ResUtil.getString(R.string.YXLOCALIZABLESTRING_1763)};
    /**
     * Set just before each login flow starts. The shared loginCallback reads it to pick the
     * login-state code, the profile report code and the third-party info fetch.
     */
    private LoginByThirdRequest.Type loginType;
    private TextView agreementView;
    private IWXAPI wxApi;
    private BaseApiRequest.Callback2<YXLoginBean> loginCallback;
    private String accessToken;
    private String openId;
    /**
     * QQ's own openid, kept apart because handleQqResult stores the unionId in openId. fetchQqInfo
     * needs this raw value.
     */
    private String rawOpenId;
    /**
     * Filled from manifest meta-data in initChannelButtons. It stays empty if the lookup fails.
     */
    private String umengChannel = "";
    private String googleChannel = "google";

    /**
     * Created lazily by showProgress and reused afterwards. Several paths dismiss it only when it
     * is non-null.
     */
    private ProgressHud progressDialog = null;
    private TextView devModeButton;

    @Override
    protected int getContentView() {
        return R.layout.activity_login_third;
    }

    @Override
    protected String setTitle() {
        return ResUtil.getString(R.string.YXLOCALIZABLESTRING_2426);
    }

    @Override
    protected void findView() {
        agreementView = (TextView) findViewById(R.id.use_agreement);
        devModeButton = (TextView) findViewById(R.id.btn_dev_mode_config);
    }

    @Override
    protected void initView() {
        LoginSdkInitializer.init();
        setupDebugMode();
    }

    @Override
    protected boolean initData() {
        // A caller can ask to open straight into Weibo login. The result arrives later in
        // onActivityResult, after loginCallback below has been assigned.
        if (getIntent().getBooleanExtra("weibo", false)) {
            loginType = LoginByThirdRequest.Type.WEI_BO;
            startWeiboLogin();
        }
        initChannelButtons();
        clearCookies();
        // One callback serves the Weixin bind, Weibo login and QQ register requests. It relies on
        // loginType and the token fields set by whichever flow started.
        loginCallback = new BaseApiRequest.Callback2<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean loginBean) {
                // A first-time third-party login (other than XIAOKAXIU and MIAO_PAI) waits for the
                // platform's user info before completing the profile. Every other login goes
                // straight to completeProfileIfNeeded below.
                if (loginBean.getOpenLoginFirst() == 1 && loginType != LoginByThirdRequest.Type.XIAOKAXIU
                        && loginType != LoginByThirdRequest.Type.MIAO_PAI) {
                    SharedPreferences.Editor edit = getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", 0).edit();
                    // Registration time is kept in seconds, e.g. 1700000000123 ms is stored as
                    // 1700000000.
                    edit.putLong("registTime", System.currentTimeMillis() / 1000);
                    edit.apply();

                    MemberBean.login(MemberBeanConverter.covert(loginBean));
                    saveLoginState(MemberBeanConverter.covert(loginBean), loginType.ordinal());

                    DeviceBean.getInstance().setAccessToken(loginBean.getAccesstoken());
                    String loginWay = "";
                    if (loginType == LoginByThirdRequest.Type.WEI_XIN) {
                        loginWay = "";
                    } else if (loginType == LoginByThirdRequest.Type.WEI_BO) {
                        loginWay = "";
                    } else if (loginType == LoginByThirdRequest.Type.QQ) {
                        loginWay = "";
                    }
                    LoginStore.saveLoginWay(loginWay);

                    // Registers the info listener before the fetch below starts, so the fetch
                    // result has somewhere to go.
                    showBindDialog(loginType.ordinal(), MemberBeanConverter.covert(loginBean));

                    // The enum ordinal picks the fetch: 0 uses openId for Weibo, 1 uses rawOpenId
                    // for QQ, 2 uses openId for Weixin. Any other ordinal starts no fetch, so the
                    // listener never continues the flow.
                    switch (loginType.ordinal()) {
                        case 0:
                            ThirdUserInfoManager.getInstance().fetchWeiboInfo(context, openId, accessToken);
                            break;
                        case 1:
                            ThirdUserInfoManager.getInstance().fetchQqInfo(context, rawOpenId, accessToken);
                            break;
                        case 2:
                            ThirdUserInfoManager.getInstance().fetchWeixinInfo(context, openId, accessToken);
                            break;
                    }
                    return;
                }
                MemberBean memberInfo = MemberBeanConverter.covert(loginBean);
                MemberBean.login(memberInfo);
                saveLoginState(memberInfo, loginType.ordinal());

                // A missing nickname or avatar is reported with a per-platform code: 5 for Weixin,
                // 4 for Weibo, 2 for QQ. Other login types report nothing but still continue.
                if (TextUtils.isEmpty(memberInfo.getNickname()) || TextUtils.isEmpty(memberInfo.getAvatar())) {
                    if (loginType == LoginByThirdRequest.Type.WEI_XIN) {
                        LoginSdkInitializer.reportProfileIncomplete(5);
                    } else if (loginType == LoginByThirdRequest.Type.WEI_BO) {
                        LoginSdkInitializer.reportProfileIncomplete(4);
                    } else if (loginType == LoginByThirdRequest.Type.QQ) {
                        LoginSdkInitializer.reportProfileIncomplete(2);
                    }
                }
                completeProfileIfNeeded(memberInfo);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {
                // Progress may never have been shown on this path, hence the null check.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(LoginActivity.this, msg);
            }
        };
        return true;
    }

    private void setupDebugMode() {
        // The settings shortcut is shown and wired only in debug builds. In other builds it keeps
        // its layout visibility and has no click handler.
        if ("debug".equals(BuildInfo.BUILD_TYPE)) {
            devModeButton.setVisibility(View.VISIBLE);
            devModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettings();
                }
            });
        }
    }

    void openSettings() {
        Intent intent = new Intent();
        // Launched by class name through a ComponentName in this app's own package rather than by
        // class literal.
        ComponentName comp = new ComponentName(context.getPackageName(), "tv.yixia.login.activity.ChangeSettingActivity");
        intent.setComponent(comp);
        startActivity(intent);
    }

    /**
     * Loads the full member record, then either finishes when the profile already has a birthday
     * or has no nickname, or fills defaults and sends them through registerAccount. Phone login
     * and post-binding results also come back here through onActivityResult case 22.
     */
    private void completeProfileIfNeeded(final MemberBean memberInfo) {
        showProgress(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2239));
        new MemberInfoTask(memberInfo) {
            @Override
            public void onResult(MemberBean obj) {
                dismissProgress();
                MemberBean.login(obj);

                // A non-zero birthday means the profile is already complete. An empty nickname is
                // also treated as done, because no nickname can be built from it.
                if (obj.getBirthday() != 0 || TextUtils.isEmpty(obj.getNickname())) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Calendar months are zero-based, so month 9 gives 10 October 2000. The date is
                // then converted from milliseconds to seconds.
                long birthday = new GregorianCalendar(2000, 9, 10).getTime().getTime() / 1000;
                // Level 10 with score 10: 10 < thresholds[9] (24), so labels[9] is used.
                String constellation = pickLabel(10, 10);

                String nickName = obj.getNickname();
                // Short nicknames get a random suffix
                String randomStr = "";
                // For example, "Amy" (3 chars) becomes "Amy" plus 4 random letters such as
                // "AmyQxTb". "Alice" is sent unchanged.
                if (nickName.length() <= 3) {
                    randomStr = randomString(4);
                }

                registerAccount(obj.getNickname() + randomStr, obj.getSex(), obj.getAvatar(), birthday, constellation, obj.getDesc());
            }
        }.start();
        // Set right after the task is started, not inside onResult, so the device token does not
        // wait for the member fetch.
        DeviceBean.getInstance().setAccessToken(memberInfo.getAccesstoken());
    }

    /**
     * Each character is drawn uniformly from the 52 ASCII letters. A length of 0 or less returns
     * an empty string.
     */
    private static String randomString(int length) {
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    /**
     * Sends the profile to MemberManager, mirrors it into the local MemberBean on success, then
     * either finishes or routes to phone binding.
     */
    private void registerAccount(final String nickPrefix, final int sex, final String avatar, final long birthday, final String constellation, final String desc) {
        // A sex value of 0 is sent as 1. The adjusted value is captured in sexCopy so the local
        // copy matches what was sent.
        int newSex = sex == 0 ? 1 : sex;
        final YXAccountInfoBean info = new YXAccountInfoBean(nickPrefix, newSex, avatar, birthday, constellation, desc);
        final int sexCopy = newSex;
        MemberManager.getInstance().updateMemberInfo(info, new BaseApiRequest.Callback2<YXAccountBean>() {
            @Override
            public void onError(int code, final String msg) {
                // On failure the activity stays open and any progress HUD is left as it was.
                ToastUtil.show(context, msg);
            }

            @Override
            public void onSuccess(YXAccountBean yxAccountBean) {
                saveMemberInfo(nickPrefix, sexCopy, avatar, birthday, constellation, desc);

                //判断是否需要第三方登录绑定手机号
                SharedPreferences sp = context.getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", Context.MODE_PRIVATE);
                // The switch defaults to 0 (off) when it was never written.
                int swich = sp.getInt("thirdBindSwitch", 0);
                if (swich == 1) {//开启第三方登录绑定 且第三方登录没有绑定手机号
                    if (MemberBean.getInstance().getCheckmobile() != 1) {//第三方登录没有绑定手机号进入绑定页面
                        // Request code 22 brings the binding result back to onActivityResult,
                        // which runs completeProfileIfNeeded again. By then the birthday saved
                        // here is non-zero, so that second pass finishes the activity.
                        Intent intent = new Intent(LoginActivity.this, RegisterByPhoneActivity.class);
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 22);
                        return;
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Updates the shared MemberBean field by field and re-logs it in, so the local session matches
     * what registerAccount sent.
     */
    private void saveMemberInfo(String nickPrefix, final int sex, String avatar, long birthday, String constellation, String desc) {
        MemberBean.getInstance().setNickname(nickPrefix);
        MemberBean.getInstance().setSex(sex);
        MemberBean.getInstance().setAvatar(avatar);
        MemberBean.getInstance().setBirthday(birthday);
        MemberBean.getInstance().setConstellation(constellation);
        MemberBean.getInstance().setDesc(desc);
        MemberBean.login(MemberBean.getInstance());
    }

    /**
     * Returns labels[level - 1] when score is below that level's threshold, otherwise the next
     * label. For example, level 3, score 20: 20 < 21, so labels[2]. Level must be 1 to 12; any
     * other value indexes outside the arrays.
     */
    public String pickLabel(int level, int score) {
        String label = null;
        if (score < thresholds[level - 1]) {
            label = labels[level - 1];
        } else {
            label = labels[level];
        }
        return label;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only on the "google" channel are the QQ, Weixin and Weibo buttons hidden when the matching
     * app is not installed. Other channels keep the layout defaults.
     */
    private void initChannelButtons() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent, and the equals check below is then
            // false.
            umengChannel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (googleChannel.equals(umengChannel)) {
            findViewById(R.id.login_by_qq_btn).setVisibility(isPackageInstalled("com.tencent.mobileqq") ? View.VISIBLE
                    : View.GONE);
            findViewById(R.id.login_by_wx_btn).setVisibility(isPackageInstalled("com.tencent.mm") ? View.VISIBLE
                    : View.GONE);
            findViewById(R.id.login_by_wb_btn).setVisibility(isPackageInstalled("com.sina.weibo") ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    protected void setListener() {
        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"debug".equals("release") && !"ready".equals("release")) {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    // The page URL is built from the API scheme and host with the value from
                    // SecurityUtil.getSecData() appended as the secdata query parameter.
                    intent.putExtra("url", com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/about/privacy-policy-zhw.html?secdata=" + SecurityUtil.getSecData());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ChangeSettingActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_by_wb_btn) {
            // loginType is set before the flow starts because the shared callback reads it when
            // the server answers.
            loginType = LoginByThirdRequest.Type.WEI_BO;
            startWeiboLogin();
            LoginSdkInitializer.reportWeiboLoginClick();
        } else if (id == R.id.login_by_wx_btn) {
            loginType = LoginByThirdRequest.Type.WEI_XIN;
            startWeixinLogin();
            LoginSdkInitializer.reportWeixinLoginClick();
        } else if (id == R.id.login_by_qq_btn) {
            loginType = LoginByThirdRequest.Type.QQ;
            startQqLogin();
            LoginSdkInitializer.reportQqLoginClick();
        } else if (id == R.id.login_by_phone_btn) {
            openPhoneLogin();
        }
    }

    private void openPhoneLogin() {
        // Request code 22 shares the phone-binding path in onActivityResult, so a completed phone
        // login also runs completeProfileIfNeeded.
        startActivityForResult(new Intent(this, LoginRegistChangeActivity.class), 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, and any progress HUD they left is cleared
        // in onStop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    // Code 17 stores login type 3, the same value used for phone login in case 22,
                    // and finishes.
                    saveLoginState(MemberBean.getInstance(), 3);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 18:
                    Intent data2 = new Intent();
                    // Code 18 passes modify=1 back to the caller.
                    data2.putExtra("modify", 1);
                    setResult(RESULT_OK, data2);
                    finish();
                    break;
                case 19:
                    handleWeiboResult(data);
                    break;
                case 20:
                    handleQqResult(data);
                    break;
                case 22:
                    saveLoginState(MemberBean.getInstance(), 3);
                    completeProfileIfNeeded(MemberBean.getInstance());
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reuses one HUD instance and replaces its message, so consecutive steps do not stack dialogs.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressHud(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void startWeiboLogin() {
        Intent intent = new Intent(context, WBAuthActivity.class);
        // Request code 19 routes the auth result to handleWeiboResult.
        startActivityForResult(intent, 19);
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2759));
    }

    private void startWeixinLogin() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "");
        }
        // Stops with a toast when Weixin is missing or its API is unsupported. No progress is
        // shown in those cases.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(context, R.string.YXLOCALIZABLESTRING_227);
            return;
        }
        if (!wxApi.isWXAppSupportAPI()) {
            ToastUtil.show(context, R.string.YXLOCALIZABLESTRING_1998);
            return;
        }
        wxApi.registerApp("");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds, as a decimal string, is sent as the request state.
        req.state = new Date().getTime() + "";
        wxApi.sendReq(req);
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2141));
    }

    private void startQqLogin() {
        Intent intent = new Intent(context, QQAuthActivity.class);
        // Request code 20 routes the auth result to handleQqResult.
        startActivityForResult(intent, 20);
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2061));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Any event clears the progress first. Event 272 carries the Weixin auth code, and 273
        // finishes the screen unless it is already finishing.
        dismissProgress();
        switch (bean.getId()) {
            case 272: {
                requestWeixinToken(bean.getData());
                break;
            }
            case 273: {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }


    /**
     * Exchanges the Weixin auth code for a token, then binds the account through socialBind with
     * the openid, unionid and token.
     */
    private void requestWeixinToken(String code) {
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2239));
        new WXAccessTokenRequest() {
            @Override
            public void onResult(boolean success, WXAccessTokenBean bean) {
                if (!success || bean == null) {
                    // progressDialog is non-null here because showProgress ran just before the
                    // request started.
                    progressDialog.showFailure(ResUtil.getString(R.string.YXLOCALIZABLESTRING_927));
                    return;
                }

                accessToken = bean.getAccess_token();
                openId = bean.getOpenid();

                YXSocialBean socialBean = new YXSocialBean(bean.getOpenid(), bean.getUnionid(), bean.getAccess_token());
                AccountApi.getInstance().socialBind(socialBean, loginCallback);
                UmengUtil.reportToUmengByType(context, "LoginClick", "weixin");
            }
        }.start(code);
    }

    /**
     * Weibo passes its openid as both identifiers of the social bean, then logs in through
     * socialLogin.
     */
    private void handleWeiboResult(Intent data) {
        String openId = data.getStringExtra("openid");
        String accessToken = data.getStringExtra("token");
        data.getStringExtra("refreshtime");
        data.getStringExtra("refreshtoken");
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2239));

        this.openId = openId;
        this.accessToken = accessToken;

        YXSocialBean socialBean = new YXSocialBean(openId, openId, accessToken);
        AccountApi.getInstance().socialLogin(socialBean, loginCallback);
    }

    private void handleQqResult(Intent data) {
        String openId = data.getStringExtra("openid");
        String accessToken = data.getStringExtra("token");
        String unionId = data.getStringExtra("unionId");
        showProgress(getString(R.string.YXLOCALIZABLESTRING_2239));

        this.accessToken = accessToken;
        // For QQ, openId holds the unionId and rawOpenId holds QQ's openid. The bean itself is
        // built from the raw openid plus the unionId and goes through socialRegister.
        this.openId = unionId;
        this.rawOpenId = openId;

        YXSocialBean socialBean = new YXSocialBean(openId, unionId, accessToken);
        AccountApi.getInstance().socialRegister(socialBean, loginCallback);
    }

    // Continues the login once the third-party user info has been handled
    private void showBindDialog(int way, final MemberBean memberBean) {
        // Each successful info callback resumes completeProfileIfNeeded with the member captured
        // here. A failure only shows a toast, and onFinish clears the progress.
        ThirdUserInfoManager.getInstance().setListener(new ThirdUserInfoManager.OnUserInfoListener() {
            @Override
            public void onWeixinInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType) {
                completeProfileIfNeeded(memberBean);
            }

            @Override
            public void onWeixinInfoFailed() {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2500));
            }

            @Override
            public void onQqInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType) {
                completeProfileIfNeeded(memberBean);
            }

            @Override
            public void onQqInfoFailed() {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2500));
            }

            @Override
            public void onWeiboInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType) {
                completeProfileIfNeeded(memberBean);
            }

            @Override
            public void onWeiboInfoFailed() {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2500));
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    private boolean isPackageInstalled(String packageName) {
        // Scans the full installed-package list linearly. A null list counts as not installed.
        final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveLoginState(MemberBean memberBean, int loginType) {
        // A null member is skipped. The member id is stored as its decimal string next to the
        // access token.
        if (memberBean != null) {
            LoginStore.saveLoginType(getApplicationContext(), loginType);
            LoginStore.markLoggedIn(getApplicationContext());
            LoginStore.saveToken(memberBean.getMemberid() + "", memberBean.getAccesstoken());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears a HUD left showing, for example after an auth screen returned without RESULT_OK.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void clearCookies() {
        // The sync manager is created before CookieManager is used, as older platform versions
        // require. All existing cookies are then removed.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
