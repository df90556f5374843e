/*
 * Shows a share sheet for Weibo, Weixin session, Weixin circle, QQ and QZone, or, when launched
 * with sharetype 1, skips the sheet and shares straight to the target named in the intent.
 * initData reads the intent extras and picks one of three paths. It can start a direct image share
 * through ShareHelper, start a link share through ShareUtil once its image has loaded, or prepare
 * the sheet by preloading the cover thumbnail that onClick later uses. Results come back through
 * onActivityResult (Weibo authorization and QQ), through onNewIntent feeding the Weibo SDK
 * callbacks into the onWb methods, and through an EventBus event for Weixin. Successful Weibo and
 * Weixin shares are reported with requestShare, and needCloseDialog decides whether a result
 * closes the activity.
 */
package com.yixia.live.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.utils.share.ShareHelper;
import com.yixia.zprogresshud.ProgressHud;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.ShareBean;
import tv.yixia.share.oauth.WBAuthActivity;
import tv.yixia.share.request.ShareReportRequest;
import tv.yixia.share.request.login.BindMemberOpenRequest;
import tv.yixia.share.util.ShareUtil;

public class ShareHFiveActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {
    private String tag = ShareHFiveActivity.class.getSimpleName();
    private Button wbShareBtn, wxShareBtn, friendShareBtn, qqShareBtn, qqZoneShareBtn, cancelBtn;
    private String title;
    private String scId;
    private String cover;
    private String shareUrl;
    /**
     * Static, so its value is shared by every instance of this activity and is readable from other
     * classes; onClick sets it true for QQ and false for QZone.
     */
    public static boolean qqShareFlag;
    /**
     * Per-target share texts from the intent; when the Weibo text is empty, onClick falls back to
     * a localized string, while the others are passed through as the description even when null.
     */
    public String weixinOtherText, weixinCircleOtherText, qqOtherText, qZoneOtherText, weiboOtherText;
    /**
     * Bitmap attached to link shares: filled asynchronously by an image load in initData, and
     * replaced by the launcher icon in onClick if that load has not finished or has failed.
     */
    private Bitmap thumbnail;
    private ShareUtil shareUtil;
    private ShareHelper shareHelper;
    private int type;
    /**
     * Set by onClick before a Weixin share so handleWxShareResult can tell a session share (report
     * mode 2) from a circle share (mode 1).
     */
    private boolean wxSessionFlag;
    /**
     * When true, the activity finishes as soon as a share or authorization result arrives; forced
     * true for sharetype 1, otherwise taken from the need_close_dialog extra with a default of
     * true.
     */
    private boolean needCloseDialog;
    private Dialog alertDialog;
    private ProgressHud progressHud;
    /**
     * Close animation resources read from the theme in getContentView and applied by finish.
     */
    protected int closeEnterAnim;
    protected int closeExitAnim;
    /**
     * Read from the sharetype extra; 1 means a direct share with the sheet hidden, and 2 makes a
     * successful share report post an EventBus event.
     */
    private int shareType = 0;
    private int mediaType;
    private String shareDesc;
    private String shareLinkUrl;
    private String shareTitle;
    /**
     * Target index from the to extra, mapped by the switches in initData as 0 Weibo, 1 Weixin
     * session, 2 Weixin circle, 3 QQ, 4 QZone; it is -1 when absent, which rules out both direct
     * paths.
     */
    private int shareTarget;
    private String imageUrl;


    @Override
    protected int getContentView() {
        // requestWindowFeature must run before the window's content is set, so the window setup is
        // done here, ahead of returning the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Two-step theme lookup: first the resource id of the window animation style, then the
        // close animation from inside that style; a missing attribute yields 0, which
        // overridePendingTransition treats as no animation.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(resId, new int[]{android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation});
        closeEnterAnim = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return R.layout.view_share_five_dialog;
    }

    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    protected void findView() {
        wbShareBtn = (Button) findViewById(R.id.share_wb_btn);
        wxShareBtn = (Button) findViewById(R.id.share_wx_btn);
        friendShareBtn = (Button) findViewById(R.id.share_f_btn);
        qqShareBtn = (Button) findViewById(R.id.share_qq_btn);
        qqZoneShareBtn = (Button) findViewById(R.id.share_qq_z_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        wbShareBtn.setOnClickListener(this);
        wxShareBtn.setOnClickListener(this);
        friendShareBtn.setOnClickListener(this);
        qqShareBtn.setOnClickListener(this);
        qqZoneShareBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected boolean initData() {
        progressHud = new ProgressHud(this);
        shareUtil = new ShareUtil(this);
        shareHelper = new ShareHelper(this);
        Intent mIntent = getIntent();
        // sharetype defaults to 0, so a launch without it goes straight to the sheet setup below.
        shareType = mIntent.getIntExtra("sharetype", 0);
        shareUtil.setShareFrom(shareType);
        if (1 == shareType) {
            needCloseDialog = true;
            // The sheet's root view is hidden so a direct share shows none of the sheet while the
            // target app opens.
            findViewById(R.id.rl_share_root).setVisibility(View.GONE);
            mediaType = getIntent().getIntExtra("type", -1);
            shareDesc = getIntent().getStringExtra("desc");
            imageUrl = getIntent().getStringExtra("img");
            shareLinkUrl = getIntent().getStringExtra("url");
            shareTitle = getIntent().getStringExtra("title");
            shareTarget = getIntent().getIntExtra("to", -1);
            // The image path needs mediaType 0, a non-empty img and a target of 0 or more.
            // Otherwise a non-empty url selects the link path. If neither holds, the code falls
            // through to the sheet setup with the root still hidden.
            if (mediaType == 0 && !TextUtils.isEmpty(imageUrl) && shareTarget >= 0) {
                // The isShare flag is ignored: whenever ShareHelper reports its flow closed, the
                // activity finishes.
                shareHelper.setCloseListener(new ShareHelper.ShareCloseListener() {
                    @Override
                    public void onClose(boolean isShare) {
                        ShareHFiveActivity.this.finish();
                    }
                });
                switch (shareTarget) {
                    case 0: {
                        // Weibo is shared directly only when check_weibo is 1 and the expiry has
                        // not passed; the expiry is multiplied by 1000 to compare in milliseconds
                        // with the current time, e.g. 100 becomes 100000. Otherwise an
                        // authorization prompt is shown first.
                        if (MemberBean.getInstance().getCheck_weibo() == 1 && MemberBean.getInstance().getWeibo_expiretime() * 1000L > new Date().getTime()) {
                            String weiboPicTitle = getIntent().getStringExtra("weiboPicTitle");
                            if (TextUtils.isEmpty(weiboPicTitle))
                                shareHelper.shareImageToWeibo(imageUrl);
                            else
                                shareHelper.shareImageToWeiboWithTitle(imageUrl, weiboPicTitle);
                        } else {
                            showWeiboAuthDialog();
                        }
                    }
                    break;
                    case 1: {
                        // Any path containing http, including https, is treated as a remote URL;
                        // anything else, such as a file path, goes to the local variant. The same
                        // rule applies to every target below.
                        if (imageUrl.contains("http"))
                            shareHelper.shareImageToWeixinUrl(imageUrl);
                        else
                            shareHelper.shareImageToWeixinLocal(imageUrl);
                    }
                    break;
                    case 2: {
                        if (imageUrl.contains("http"))
                            shareHelper.shareImageToWeixinCircleUrl(imageUrl);
                        else
                            shareHelper.shareImageToWeixinCircleLocal(imageUrl);
                    }
                    break;
                    case 3: {
                        if (imageUrl.contains("http"))
                            shareHelper.shareImageToQQUrl(imageUrl);
                        else
                            shareHelper.shareImageToQQLocal(imageUrl);
                    }
                    break;
                    case 4: {
                        if (imageUrl.contains("http"))
                            shareHelper.shareImageToQZoneUrl(imageUrl);
                        else
                            shareHelper.shareImageToQZoneLocal(imageUrl);
                    }
                    break;
                }
                // Returning here keeps the sheet extras below from being read for a direct image
                // share.
                return true;
            } else if (!TextUtils.isEmpty(shareLinkUrl) && shareTarget >= 0) {
                // The link share waits for the image: the share call runs only in onLoaded, and a
                // failed load shows a toast without sharing or finishing.
                new ImageLoader().load(context, imageUrl, null, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        thumbnail = bitmap;
                        switch (shareTarget) {
                            case 0:
                                shareUtil.checkShareToWeibo(shareDesc, thumbnail, shareLinkUrl, 1, 0L, false, "", 0);
                                break;
                            case 1:
                                shareUtil.sendVideoToWeiXin(false, thumbnail, shareLinkUrl, shareTitle, shareDesc);
                                break;
                            case 2:
                                shareUtil.sendVideoToWeiXin(true, thumbnail, shareLinkUrl, shareTitle, shareDesc);
                                break;
                            case 3:
                                // QQ and QZone receive the image URL itself rather than the loaded
                                // bitmap.
                                shareUtil.doShareToQQForText(shareTitle, shareDesc, shareLinkUrl, imageUrl);
                                break;
                            case 4:
                                shareUtil.doShareToQQZoneForText(shareTitle, shareDesc, shareLinkUrl, imageUrl);
                                break;
                        }

                    }

                    @Override
                    public void onFailed() {
                        ToastUtil.show(context, "图片下载失败");
                    }
                });

                return true;
            }
        }
        cover = mIntent.getStringExtra("cover");
        title = getIntent().getStringExtra("title");
        weiboOtherText = mIntent.getStringExtra("weibo_other");
        weixinOtherText = mIntent.getStringExtra("weixin_other");
        weixinCircleOtherText = mIntent.getStringExtra("weixinCircle_other");
        qqOtherText = mIntent.getStringExtra("qq_other");
        qZoneOtherText = mIntent.getStringExtra("qZone_other");
        shareUrl = mIntent.getStringExtra("share_url");
        // type comes from the same type extra that sharetype 1 reads as mediaType, but here it
        // defaults to 0 and is passed with scid to ShareUtil and to share reports.
        type = mIntent.getIntExtra("type", 0);
        scId = mIntent.getStringExtra("scid");
        needCloseDialog = mIntent.getBooleanExtra("need_close_dialog", true);

        // A null cover is replaced with a default image address, so a null never reaches the image
        // loader or the QQ share calls.
        if (cover == null) {
            cover = "http://img.cdn.example/default_cover.png";
        }

        // Loads asynchronously; a button tapped before the load finishes, or after it fails, gets
        // the launcher-icon fallback in onClick.
        new ImageLoader().load(context, cover, null, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                thumbnail = bitmap;
            }

            @Override
            public void onFailed() {
            }
        });

        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.setImageURI(cover);// 预加载封面

        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel is handled first so it neither triggers the thumbnail fallback nor touches
        // ShareUtil.
        if (view.getId() == R.id.cancel_btn) {
            finish();
            return;
        }

        if (null == thumbnail) {
            thumbnail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        shareUtil.setScidAndType(scId, type);

        switch (view.getId()) {
            case R.id.share_wb_btn:
                // The Weibo text is the custom text, or a localized default, with the share URL
                // appended directly; e.g. text abc and URL u give abcu, with no separator.
                if (TextUtils.isEmpty(weiboOtherText)) {
                    shareUtil.checkShareToWeibo(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2409) + shareUrl, thumbnail, shareUrl, 1, 0L, false, "", 0);
                } else {
                    shareUtil.checkShareToWeibo(weiboOtherText + shareUrl, thumbnail, shareUrl, 1, 0L, false, "", 0);
                }
                break;
            case R.id.share_wx_btn:
                wxSessionFlag = true;
                shareUtil.sendVideoToWeiXin(false, thumbnail, shareUrl, title, weixinOtherText);
                break;
            case R.id.share_f_btn:
                wxSessionFlag = false;
                shareUtil.sendVideoToWeiXin(true, thumbnail, shareUrl, title, weixinCircleOtherText);
                break;
            case R.id.share_qq_btn:
                qqShareFlag = true;
                // QQ and QZone get the cover URL rather than the thumbnail bitmap.
                shareUtil.doShareToQQForText(title, qqOtherText, shareUrl, cover);
                break;
            case R.id.share_qq_z_btn:
                qqShareFlag = false;
                shareUtil.doShareToQQZoneForText(title, qZoneOtherText, shareUrl, cover);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either helper is null if the activity is destroyed before initData created it, hence the
        // checks.
        if (shareUtil != null) {
            shareUtil.release();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo authorization results go to the SSO handler whenever one exists, whatever the
        // request code.
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }

        // finish only schedules the close, so the QQ and Weibo-binding handling below still runs
        // in this call.
        if (needCloseDialog) {
            finish();
        }

        // QQ results are handed to Tencent's SDK only when resultCode is RESULT_OK, and the
        // listener turns cancel, complete and error into toasts.
        if (resultCode == RESULT_OK) {
            if (shareUtil.getQQShare() != null) {
                shareUtil.getQQShare();
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2726));
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_223));
                    }

                    @Override
                    public void onError(UiError arg0) {
                        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2862));
                    }
                });
            }

            // 136 is the request code that showWeiboAuthDialog uses when it starts WBAuthActivity.
            if (requestCode == 136) {
                bindWeiboAccount(data);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Only event id 275 is handled; the log marks it as the Weixin share success event, and
        // its data carries the scid checked by handleWxShareResult.
        switch (eventBusBean.getId()) {
            case 275:
                Log.d("sharelog", "onWxShareSuccess");
                if (needCloseDialog) {
                    finish();
                }
                String scid = eventBusBean.getData();
                handleWxShareResult(scid);
                break;
        }
    }

    /**
     * Nothing is reported when the event carried no scid. The report mode follows the last Weixin
     * button pressed, 2 for session and 1 for circle, while Weibo uses 0 in onWbShareSuccess.
     */
    private void handleWxShareResult(String scid) {
        if (!TextUtils.isEmpty(scid)) {
            if (wxSessionFlag) {
                requestShare(type, scId, "", "", 2, shareType);
            } else {
                requestShare(type, scId, "", "", 1, shareType);
            }
        }
    }

    /**
     * Sends a share report. When it succeeds and shareFrom is 2, it posts an EventBus event with
     * id 289 and no data. shareFrom is final because the anonymous request reads it in its
     * callback.
     */
    private void requestShare(int type, String scid, String loc, String face, int mode, final int shareFrom) {
        new ShareReportRequest() {
            @Override
            public void onFinish(boolean isSuccess, String result, ShareBean share) {
                handleShareResult(isSuccess, result, share);
            }

            public void handleShareResult(boolean isSuccess, String result, ShareBean share) {
                if (isSuccess) {
                    if (shareFrom == 2) {
                        EventBus.getDefault().post(new EventBusBean(289, null));
                    }
                }
            }
        }.reportShare(type, scid, loc, face, mode);
    }


    //点击阴影处消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches consumed by the buttons never reach this method, so the first down event
        // anywhere else finishes the activity and is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish to replace the exit animation with the
        // theme's close animations read in getContentView.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    private void showWeiboAuthDialog() {
        // Showing a dialog on a finishing or destroyed activity fails, so the prompt is skipped
        // then; isDestroyed exists only from API 17, hence the version check.
        if (isFinishing() || (android.os.Build.VERSION.SDK_INT >= 17 && isDestroyed()))
            return;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom layout is set on the dialog window after show, because show builds the
        // default dialog content that setContentView then replaces.
        alertDialog.show();
        alertDialog.getWindow().setContentView(layout);
        TextView sendTv = (TextView) layout.findViewById(R.id.send);
        TextView textView = (TextView) layout.findViewById(R.id.tips_text);
        sendTv.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_473));
        textView.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_3026));
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress HUD shown here is dismissed only in bindWeiboAccount's callback.
                progressHud.setMessage(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2133));
                progressHud.show();
                Intent intent = new Intent(context, WBAuthActivity.class);
                startActivityForResult(intent, 136);
                alertDialog.dismiss();
            }
        });
    }

    //绑定微博账号
    private void bindWeiboAccount(Intent data) {
        // Binds the authorized Weibo account to the current member using the openid, token,
        // refresh token and refresh time returned by WBAuthActivity; memberid becomes a string by
        // concatenation with an empty string.
        new BindMemberOpenRequest() {
            @Override
            public void onFinish(boolean isSuccess, String result, MemberBean member) {
                handleBindResult(isSuccess, result, member);
            }

            public void handleBindResult(boolean isSuccess, String result, MemberBean member) {
                progressHud.dismiss();
                // On failure the server's result text is shown as the toast; on success a
                // localized message is shown and the activity closes.
                if (!isSuccess) {
                    ToastUtil.show(ShareHFiveActivity.this, result);
                    return;
                }
                ToastUtil.show(ShareHFiveActivity.this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_3070));
                ShareHFiveActivity.this.finish();
            }

        }.bind(MemberBean.getInstance().getMemberid() + "", data.getStringExtra("openid"), data.getStringExtra("token"),
                data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    @Override
    public void onWbShareSuccess() {
        Log.d("sharelog", "onWbShareSuccess");
        finish();
        // The Weibo share is reported with mode 0 after finish has been called.
        requestShare(type, scId, "", "", 0, shareType);
    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {
        ToastUtil.show(context, "分享微博失败，请稍后再试...");
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK returns share results through a new intent; doResultIntent reads it and
        // calls back this activity's onWbShareSuccess, onWbShareCancel or onWbShareFail.
        if (shareUtil != null && shareUtil.getWeiboShareAPI() != null) {
            shareUtil.getWeiboShareAPI().doResultIntent(intent, this);
        }
    }

}
