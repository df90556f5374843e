/*
 * Shares links, images and videos to QQ, Qzone, WeChat and Weibo through their SDKs, and reports
 * successful shares to the app's server. Each SDK handle is created lazily on first use from
 * context; the QQ and Weibo paths cast context to Activity. setScidAndType stores the scid and
 * type that the success callbacks later read, and getShareCallback uses them to choose between a
 * record request and a report request. Weibo sharing goes through checkShareToWeibo. It either
 * asks the server to post for a bound account or shares through the client SDK, authorizing first
 * when no valid token is stored. release detaches the WeChat API.
 */
package tv.yixia.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.play.bean.ShareBean;
import tv.yixia.share.R;
import tv.yixia.share.request.RecordShareRequest;
import tv.yixia.share.request.ShareReportRequest;
import tv.yixia.share.request.ShareWeiboLiveVideoRequest;
import tv.yixia.share.request.ShareWeiboRequest;
import tv.yixia.share.view.LiveShareView;

import com.yixia.base.toast.ToastUtil;

/**
 * Describe:分享工具类，包括QQ、空间、微信、微博
 */

public class ShareUtil {

    /**
     * Set by the Activity constructors or by setContext. The no-argument constructor leaves it
     * null, so setContext must be called before any share.
     */
    public Context context;
    public  SsoHandler mSsoHandler;
    /**
     * Read only in getShareCallback, where a successful report posts an EventBus event when it
     * equals 2.
     */
    private int mFrom;
    private IWXAPI api;
    /**
     * scid and type are read when a share callback fires, not when the share starts. A later
     * setScidAndType therefore changes what an earlier pending share reports.
     */
    private String scid;
    public Tencent mQQShare;
    public int mShareType;//分享类型：0 视频，其他为图片
    private int type;
    /**
     * mShareBitmap, mShareWeiboTitle, mShareVideoUrl and mShareType hold a Weibo share's arguments
     * while authorization runs, so WeiboAuthListener can replay the share once a token arrives.
     */
    private Bitmap mShareBitmap;
    private String mShareWeiboTitle;
    private String mShareVideoUrl;
    /**
     * Chooses the server-side Weibo request in checkShareToWeibo: the live-bean share when true,
     * the scid-based video request otherwise.
     */
    private boolean fromHK;
    private LiveBean liveBean;
    /**
     * The last Weibo token, either read from AccessTokenStore or received from authorization.
     */
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mWeiboAuth;
    /**
     * 微博分享接口实例
     */
    public WbShareHandler mWeiboShareAPI;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ShareUtil(Activity context, boolean fromHK, LiveBean bean) {
        this.context = context;
        this.fromHK = fromHK;
        this.liveBean = bean;
    }
    public ShareUtil() {
    }

    public ShareUtil(Activity context) {
        this.context = context;
    }

    public void setShareFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    public SsoHandler getSsoHandler() {
        return this.mSsoHandler;
    }

    public Tencent getQQShare() {
        return this.mQQShare;
    }

    /**
     * The handler is created and registered once. Later calls reuse it even when a different
     * context is passed.
     */
    public void createWeibo(Context context) {
        if (this.mWeiboShareAPI == null) {
            this.mWeiboShareAPI = new WbShareHandler((Activity) context);
            mWeiboShareAPI.registerApp();
        }
    }

    /**
     * 分享文字内容到QQ
     *
     * @param title      分享需要携带的标题
     * @param summary    摘要
     * @param targetUrl  分享到第三方时点进去的链接
     * @param imageUrl   分享携带的小图片链接
     */
    public void doShareToQQForText(String title, String summary, String targetUrl, String imageUrl) {
        // The Tencent instance is built once and then reused by doShareToQQZoneForText as well.
        if (mQQShare == null) {
            mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", context.getResources().getString(R.string.app_name));
        params.putString("targetUrl", targetUrl);
        // Only onComplete reports the share, with channel 3; cancel and error just show a toast.
        mQQShare.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_223), Toast.LENGTH_SHORT).show();
                Log.d("chao","onqqShareSuccess");
                getShareCallback(type, scid, "", "", 3);
            }
            @Override
            public void onCancel(){
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2726), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(UiError e) {
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2862),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享文字内容到空间
     *
     * @param title      分享需要携带的标题
     * @param summary    摘要
     * @param targetUrl  分享到第三方时点进去的链接
     * @param imageUrl   分享携带的小图片链接
     */
    public void doShareToQQZoneForText(String title, String summary, String targetUrl, String imageUrl) {
        if (mQQShare == null) {
            mQQShare = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes images as a list, so the single URL is wrapped in a one-element list.
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(imageUrl);
        params.putStringArrayList("imageUrl", imgs);
        params.putInt("cflag", 1);
        mQQShare.shareToQzone((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_223), Toast.LENGTH_SHORT).show();
                Log.d("chao","onqzShareSuccess");
                // Qzone successes are reported with channel 4.
                getShareCallback(type, scid, "", "", 4);
            }
            @Override
            public void onCancel(){
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2726), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(UiError e) {
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2862),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享视频到微信
     *
     * @param desTitle  是否分享到朋友圈
     * @param icon      微信小图片
     * @param pageUrl   微信分享到第三方时点进去的链接
     * @param text      分享文字
     */
    public void sendVideoToWeiXin(boolean desTitle, Bitmap icon, String pageUrl, String text) {
        // Passes an empty title. When desTitle is false the message title is therefore empty and
        // text becomes the description.
        sendVideoToWeiXin(desTitle, icon, pageUrl, "", text);
    }

    /**
     * 分享视频到微信
     *
     * @param desTitle      是否分享到朋友圈
     * @param icon          微信小图片
     * @param pageUrl       微信分享到第三方时点进去的链接
     * @param title         分享题目
     * @param text          分享文字
     */
    public void sendVideoToWeiXin(boolean desTitle, Bitmap icon, String pageUrl, String title, String text) {
        // The WeChat API is created and registered once, then reused until release detaches it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
        }
        // If WeChat is missing, or its version is unsupported, a toast is shown and nothing is
        // sent.
        if(!api.isWXAppInstalled()){
            Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_227),Toast.LENGTH_SHORT).show();
        }else if(!api.isWXAppSupportAPI()){
            Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_1998), Toast.LENGTH_SHORT).show();
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = pageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Timeline posts use text as the title and set no description; chat messages carry
            // both title and description.
            if (desTitle) {
                msg.title = text;
            } else {
                msg.description = text;
                msg.title = title;
            }

            Bitmap bmp = icon;
            // A missing or recycled icon falls back to the launcher icon.
            if (bmp == null || bmp.isRecycled()) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            // The 100x100 thumbnail is JPEG-compressed toward 32 whole kilobytes, decoded, then
            // PNG-encoded. The bitmap that gets recycled is the one compressToMaxKb returned, not
            // thumbBmp or icon.
            msg.thumbData = BitmapUtil.toPngBytes(BitmapUtil.compressToMaxKb(thumbBmp, 100, 32), true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // desTitle picks the scene: timeline when true, single chat when false.
            req.scene = desTitle ? (SendMessageToWX.Req.WXSceneTimeline) : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    public void checkShareToWeibo(String title, Bitmap icon, String videoUrl, int shareType, long roomid, boolean isMe, String scid, int num) {
        // The server-side path needs all five conditions. Weibo must be bound and the stored
        // expiry still ahead; expiretime is in seconds, so 5 becomes 5000 to compare with Date
        // milliseconds. The room must be the current member's, isMe must be true and roomid
        // nonzero. Otherwise the client SDK path runs.
        if (MemberBean.getInstance().getCheck_weibo() ==1 && MemberBean.getInstance().getWeibo_expiretime()*1000L > new Date().getTime() && MemberBean.getInstance().getMemberid() ==roomid && isMe && roomid != 0) {
            if(fromHK) {
                shareWB();
            }else {
                shareWB(scid, num);
            }
        } else {
            // The client path needs the Weibo app installed; without it only a toast is shown.
            if (!WbSdk.isWbInstall(context)){
                Toast.makeText(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2912), Toast.LENGTH_SHORT).show();
            }else {
                mAccessToken = AccessTokenStore.readAccessToken(context);
                // A stored, unexpired token shares at once. Otherwise authorization starts and the
                // arguments are stashed for WeiboAuthListener.
                if (mAccessToken != null && mAccessToken.isSessionValid()) {
                    shareTOWeibo(title, icon, videoUrl, shareType);
                } else {
                    mSsoHandler = new SsoHandler((Activity) context);
                    mSsoHandler.authorize(new WeiboAuthListener());
                    mShareBitmap = icon;
                    mShareVideoUrl = videoUrl;
                    mShareWeiboTitle = title;
                    mShareType = shareType;

                }
            }
        }
    }
    public void shareTOWeibo(String title, Bitmap icon, String videoUrl, int shareType){
        createWeibo(context);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // shareType 0 sends a video object and any other value sends the bitmap as an image. The
        // title is always added as text.
        if(shareType==0) {
            weiboMessage.mediaObject = getVideoObj(title, icon, videoUrl);
        }else {
            weiboMessage.mediaObject = getImageObj(icon);
        }
        weiboMessage.textObject = getTextObj(title);
        mWeiboShareAPI.shareMessage(weiboMessage, false);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj(String title) {
        TextObject textObject = new TextObject();
        textObject.text = title;
        return textObject;
    }

    /**
     * On a valid token it saves the token through AccessTokenStore and replays the stashed share.
     * An invalid token, a cancel or a failure only shows a toast.
     */
    class WeiboAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            mAccessToken = token;
            if (mAccessToken.isSessionValid()) {
                AccessTokenStore.writeAccessToken(context, mAccessToken);
                shareTOWeibo(mShareWeiboTitle, mShareBitmap, mShareVideoUrl, mShareType);
            } else {
                ToastUtil.show(context, "获取授权失败...");
            }
        }

        @Override
        public void cancel() {
            ToastUtil.show(context, "取消授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            ToastUtil.show(context, "Auth exception : " + errorMessage.getErrorMessage());
        }
    }
    /**
     * 创建视频消息对象。
     *
     * @return 视频消息对象。
     */
    private VideoSourceObject getVideoObj(String videoTitle, Bitmap icon, String videoUrl) {

        // The thumbnail uses the same launcher-icon fallback and 100x100 scaling as the WeChat
        // share.
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // Each call gets a fresh GUID as its identifier.
        videoSourceObject.identify = Utility.generateGUID();
        videoSourceObject.title = videoTitle;
        videoSourceObject.description = "";

        //设置缩略图。
        videoSourceObject.setThumbImage(Bitmap.createScaledBitmap(icon == null || icon.isRecycled()
                ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : icon, 100, 100, true));


        videoSourceObject.actionUrl = "";
        // videoUrl is parsed as a Uri and becomes the video path; description and actionUrl stay
        // empty.
        Uri uri = Uri.parse(videoUrl);
        videoSourceObject.videoPath = uri;
        // during is always the fixed value 10, whatever the video.
        videoSourceObject.during = 10;
        return videoSourceObject;
    }

    /**
     * 创建图片消息对象。
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Bitmap icon) {
        ImageObject imageObject = new ImageObject();
        // The bitmap is passed through as given; unlike the video thumbnail, no fallback is
        // applied here.
        imageObject.setImageObject(icon);
        return imageObject;
    }


    private void shareMyWeibo(String id, Context context) {
        LiveShareView.shareToWeibo(id, context, false, "");
    }

    /**
     * Asks the server to post the live in liveBean to the bound Weibo account. onFinish casts data
     * to MemberBean and routes it to onShareResult.
     */
    private void shareWB(){
        new ShareWeiboRequest() {
            @Override
            public void onFinish(boolean b, String msg, Object data) {
                onShareResult(b, msg, (MemberBean) data);
            }
            @Override
            public void onShareResult(boolean result, String msg, MemberBean memberBean) {
                super.onShareResult(result, msg, memberBean);
                // On success the share is reported with channel 0 and a toast shown; on failure
                // the server's message is shown.
                if (result) {
                    getShareCallback(type, scid, "", "", 0);
                    ToastUtil.show(context,ResUtil.getString(R.string.YXLOCALIZABLESTRING_2966));
                } else {
                    ToastUtil.show(context,msg);
                }
            }
        }.shareToWeibo(liveBean);
    }
    /**
     * Same flow as shareWB(), but it sends scid and the count, with num converted to a decimal
     * string.
     */
    private void shareWB(String scid, int num){
        new ShareWeiboLiveVideoRequest() {
            @Override
            public void onFinish(boolean b, String msg, Object data) {
                onVideoResult(b, msg, (MemberBean) data);
            }
            @Override
            public void onVideoResult(boolean result, String msg, MemberBean memberBean) {
                super.onVideoResult(result, msg, memberBean);
                if (result) {
                    getShareCallback(type, scid, "", "", 0);
                    ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2966));
                } else {
                    ToastUtil.show(context,msg);
                }
            }
        }.reportWeiboLiveVideo(scid, num+"");
    }
    /**
     * 分享成功后的上报
     */
    private void getShareCallback(int type, String scid, final String title, final String url, final int shareChannel) {
        // type 99 records the share for the current member and ignores the response. type 0 with a
        // non-empty scid sends a report. The two conditions exclude each other, so at most one
        // request runs; any other type, or type 0 with an empty scid, sends nothing.
        if (type == 99) {
            new RecordShareRequest() {
                @Override
                public void onFinish(boolean b, String msg, ShareBean data) {
                    onShareResult(b, msg, (ShareBean) data);
                }
                public void onShareResult(boolean result, String msg, ShareBean shareBean) {
                }
            }.recordShare(MemberBean.getInstance().getMemberid() + "", scid);
        }
        if (!TextUtils.isEmpty(scid) && type == 0) {
            new ShareReportRequest() {
                @Override
                public void onFinish(boolean b, String msg, ShareBean data) {
                    onShareResult(b, msg, (ShareBean) data);
                }
                public void onShareResult(boolean result, String msg, ShareBean shareBean) {
                    // Posts event 289 only when the report succeeded and mFrom is 2.
                    if (result && mFrom == 2) {
                        EventBus.getDefault().post(new EventBusBean(289, null));
                    }
                }
            }.reportShare(type, scid, title, url, shareChannel);

        }
    }

    public void setScidAndType(String scid, int type){
        this.scid = scid;
        this.type = type;
    }
    public void release(){
        // Only the WeChat API is detached; the QQ and Weibo handles are left as they are.
        if(api != null) {
            api.detach();
        }
    }
    public WbShareHandler getWeiboShareAPI(){
        return mWeiboShareAPI;
    }

}
