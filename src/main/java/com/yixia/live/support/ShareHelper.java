/*
 * Prepares invite shares to social platforms for the current member and sends them. The
 * constructor starts two asynchronous loads: the share config cached by InviteConfigManager is
 * read on an IO thread and delivered on the main thread into title, description and url, and the
 * member's avatar is loaded into a bitmap. Until those loads finish, the share methods see null or
 * empty values. The hosting Activity must forward its activity results to handleActivityResult for
 * SSO, QQ share results and account binding.
 */
package com.yixia.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.utils.report.Reporter;
import com.yixia.zprogresshud.ProgressHud;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.net.URLEncoder;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.GameShareInfoBean;
import tv.yixia.share.request.login.BindMemberOpenRequest;
import tv.yixia.share.util.ShareUtil;

/**
 * 分享功能的帮助类
 */
public class ShareHelper {

    /**
     * The constructor casts this to Activity, so the helper must be built from an Activity;
     * release sets it to null.
     */
    private Context context;
    private final ProgressHud progressHud;
    private final ShareUtil shareUtil;
    private final Reporter reporter;
    /**
     * Filled on the main thread by loadShareInfo; stays null when no config is cached.
     */
    private GameShareInfoBean shareInfo;
    private String title;
    private String description;
    private String url;
    /**
     * Set by loadAvatar, or by ensureShareBitmap falling back to the launcher icon.
     */
    private Bitmap avatarBitmap;

    /**
     * 初始化
     *
     * @param context
     */
    public ShareHelper(Context context) {
        this.context = context;
        // ProgressHud and Reporter get the application context, while ShareUtil needs the Activity
        // itself.
        progressHud = new ProgressHud(context.getApplicationContext());
        shareUtil = new ShareUtil((Activity) context);
        reporter = new Reporter(context.getApplicationContext());
        loadShareInfo();
        loadAvatar();
    }

    private void loadShareInfo() {
        try {
            Observable.create(new ObservableOnSubscribe<GameShareInfoBean>() {
                @Override
                public void subscribe(ObservableEmitter<GameShareInfoBean> emitter) throws Exception {
                    //初始化字段，第一此安装后从sharePreference 里面没有缓存的数据，所以要做空处理
                    String shareInfoJson = PreferenceHelper.getInstance().getString("gameShareInfo", "");
                    GameShareInfoBean shareInfoBean = new Gson().fromJson(shareInfoJson, GameShareInfoBean.class);
                    // When nothing is emitted, only onComplete fires and the fields below keep
                    // their null values.
                    if (shareInfoBean != null) {
                        emitter.onNext(shareInfoBean);
                    }
                    emitter.onComplete();

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GameShareInfoBean>() {
                @Override
                public void accept(GameShareInfoBean shareInfoBean) throws Exception {
                    // Placeholders are replaced in the title and description; url is taken as it
                    // is.
                    shareInfo = shareInfoBean;
                    title = replaceNicknamePlaceholder(shareInfo.getTitle());
                    description = replaceNicknamePlaceholder(shareInfo.getDesc());
                    url = shareInfo.getUrl();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors from malformed cached JSON arrive here and are only logged.
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only for a logged-in member with a non-empty avatar; otherwise avatarBitmap stays null
     * until ensureShareBitmap fills it.
     */
    private void loadAvatar() {
        if (MemberBean.isLogin() && MemberBean.getInstance() != null && !TextUtils
                .isEmpty(MemberBean.getInstance().getAvatar())) {
            ImageLoader imageLoader = new ImageLoader();
            imageLoader
                    .load(context, MemberBean.getInstance().getAvatar(), null, new ImageLoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            avatarBitmap = bitmap;
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 返回缓存的分享信息
     *
     * @return 分享信息
     */
    public GameShareInfoBean getShareInfo() {
        return shareInfo;
    }

    /**
     * Appends memberid, the URL-encoded nickname and the avatar as query parameters, starting with
     * '?' when url has no query and with '&' otherwise. For example, a url ending in "/invite"
     * gains "?memberid=…&nickname=…&avatar=…", and one ending in "?a=1" gains "&memberid=…".
     * Returns "" when url is empty or parsing or encoding throws.
     */
    public String buildShareUrl() {
        String shareContent = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                // The parsed URL is used only to check for an existing query; a string that is not
                // an absolute URL throws here and yields "".
                URL url1 = new URL(url);
                if (url1.getQuery() == null) {
                    shareContent = String.format("%s%s%s%s",
                            url, "?memberid=" + MemberBean.getInstance().getMemberid(),
                            "&nickname=" + URLEncoder.encode(MemberBean.getInstance().getNickname(), "UTF-8"),
                            "&avatar=" + MemberBean.getInstance().getAvatar());
                } else {
                    shareContent = String.format("%s%s%s%s",
                            url, "&memberid=" + MemberBean.getInstance().getMemberid(),
                            "&nickname=" + URLEncoder.encode(MemberBean.getInstance().getNickname(), "UTF-8"),
                            "&avatar=" + MemberBean.getInstance().getAvatar());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareContent;
    }

    /**
     * 返回内容标题
     *
     * @return 分享的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 返回内容描述
     *
     * @return 分享的内容
     */
    public String getDescription() {
        return description;
    }

    /**
     * QQ绑定
     *
     * @param intent
     */
    public void bindQqAccount(Intent intent) {
        // The callback dismisses the progress HUD and shows either a success toast or the server's
        // message.
        new BindMemberOpenRequest() {

            @Override
            public void onFinish(boolean success, String message, MemberBean memberBean) {
                progressHud.dismiss();
                if (success) {
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_3070));
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.bind(MemberBean.getInstance().getMemberid() + "", intent.getStringExtra("openid"), intent.getStringExtra("token"),
                intent.getStringExtra("refreshtoken"), intent.getStringExtra("refreshtime"));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO callback is forwarded whenever a handler exists, whatever the result code; the
        // steps below run only on RESULT_OK.
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_OK) {
            if (shareUtil.getQQShare() != null) {
                shareUtil.getQQShare();
                IUiListener listener = new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_223));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2862));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2726));
                    }
                };
                // Tencent routes the QQ share result to the listener above, which shows a toast
                // for completion, error or cancel.
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            }
            // 账号绑定返回的请求码
            if (requestCode == 136) {
                // bindQqAccount reads the openid, token, refreshtoken and refreshtime extras from
                // this result Intent.
                bindQqAccount(data);
            }
        }
    }


    /**
     * 保证分享使用icon
     */
    public void ensureShareBitmap() {
        // Uses the launcher icon when the avatar has not loaded yet or the member is not logged
        // in, so bitmap-based shares always get an image.
        if (avatarBitmap == null) {
            avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }
    }

    /**
     * 向QQ好友分享
     */
    public void shareToQq() {
        // The QQ share methods pass the avatar URL instead of a bitmap, so they skip
        // ensureShareBitmap.
        shareUtil.doShareToQQForText(title, description, buildShareUrl(), MemberBean.getInstance().getAvatar());
    }

    /**
     * 向QQ空间分享
     */
    public void shareToQzone() {
        shareUtil.doShareToQQZoneForText(title, description, buildShareUrl(), MemberBean.getInstance().getAvatar());
    }

    /**
     * 向微信好友分享
     */
    public void shareToWeixin() {
        ensureShareBitmap();
        // Differs from shareToWeixinTimeline only in the false first argument.
        shareUtil.sendVideoToWeiXin(false, avatarBitmap, buildShareUrl(), title, description);
    }

    public void shareToWeibo() {
        ensureShareBitmap();
        shareUtil.checkShareToWeibo(title, avatarBitmap, buildShareUrl(), 1, 0L, false, "", 0);
    }

    /**
     * 朋友圈分享
     */
    public void shareToWeixinTimeline() {
        ensureShareBitmap();
        shareUtil.sendVideoToWeiXin(true, avatarBitmap, buildShareUrl(), title, description);
    }

    /**
     * Replaces every occurrence of the literal placeholder with the member's nickname, so "[用户昵称]
     * invites you" becomes "<nickname> invites you". A null or empty source gives "".
     */
    public String replaceNicknamePlaceholder(String source) {
        String content = "";
        if (!TextUtils.isEmpty(source)) {
            content = source.replace("[用户昵称]", MemberBean.getInstance().getNickname());
        }
        return content;
    }

    /**
     * Frees the ShareUtil and Reporter resources. Because context is then null, the helper should
     * not be used afterwards.
     */
    public void release() {
        if (shareUtil != null) {
            shareUtil.release();
        }
        if (reporter != null) {
            reporter.release();
        }
        context = null;
    }
}
