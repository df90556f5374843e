/*
 * Every share goes through withBitmap, which resolves the picture and then runs a task for the
 * target. The Weibo, WeChat and QQ clients are created on first use and kept in fields for later
 * shares. Each path ends in close, which tells the close listener whether the hand-off happened;
 * failures also show a toast. release detaches the WeChat API and clears the activity and
 * listener, after which pending image loads skip their task and toast and close do nothing.
 */
package com.yixia.live.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.yixia.share.util.BitmapUtil;

/**
 * Shares one picture (a URL or a local file) to Weibo, a WeChat chat or the timeline, QQ or
 * Qzone, for the share sheet's direct mode. The close listener hears when the share has been
 * handed over (or failed), so the sheet can close.
 */
public class ShareHelper {
    /**
     * Cleared by release; the load callback and toast check it before using it.
     */
    private Activity activity;
    private ShareCloseListener closeListener;
    /**
     * Created and registered on the first WeChat share and reused after that; detached by release.
     */
    private IWXAPI wxApi;
    private Tencent tencent;
    private WbShareHandler weiboHandler;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCloseListener(ShareCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void shareImageToWeibo(String imageUrl) {
        // Weibo gets an empty text alongside the image.
        shareImageToWeiboWithTitle(imageUrl, "");
    }

    public void shareImageToWeiboWithTitle(String imageUrl, final String title) {
        withBitmap(imageUrl, new BitmapTask() {
            @Override
            public void run(Bitmap bitmap) {
                // The handler is made and registered once, on the first Weibo share.
                if (weiboHandler == null) {
                    weiboHandler = new WbShareHandler(activity);
                    weiboHandler.registerApp();
                }
                WeiboMultiMessage message = new WeiboMultiMessage();
                ImageObject image = new ImageObject();
                image.setImageObject(bitmap);
                message.imageObject = image;
                TextObject text = new TextObject();
                text.text = title;
                message.textObject = text;
                weiboHandler.shareMessage(message, false);
                // Reported as shared as soon as the message is handed to the handler; no Weibo
                // result is awaited.
                close(true);
            }
        });
    }

    public void shareImageToWeixinUrl(String imageUrl) {
        shareImageToWeixin(imageUrl, false);
    }

    /**
     * The URL and local variants take the same path; withBitmap decides which is which by whether
     * the string contains "http".
     */
    public void shareImageToWeixinLocal(String path) {
        shareImageToWeixin(path, false);
    }

    public void shareImageToWeixinCircleUrl(String imageUrl) {
        shareImageToWeixin(imageUrl, true);
    }

    public void shareImageToWeixinCircleLocal(String path) {
        shareImageToWeixin(path, true);
    }

    public void shareImageToQQUrl(String imageUrl) {
        shareImageToQQ(imageUrl, false);
    }

    public void shareImageToQQLocal(String path) {
        shareImageToQQ(path, false);
    }

    public void shareImageToQZoneUrl(String imageUrl) {
        shareImageToQQ(imageUrl, true);
    }

    public void shareImageToQZoneLocal(String path) {
        shareImageToQQ(path, true);
    }

    /**
     * With the activity cleared, later shares and pending callbacks have no activity to work with,
     * so release belongs at the end of the helper's life.
     */
    public void release() {
        if (wxApi != null) {
            wxApi.detach();
        }
        closeListener = null;
        activity = null;
    }

    private void shareImageToWeixin(String image, final boolean timeline) {
        withBitmap(image, new BitmapTask() {
            @Override
            public void run(Bitmap bitmap) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                    wxApi.registerApp("YOUR_WX_APP_ID");
                }
                // Without WeChat installed, nothing is sent: a toast shows and the share closes as
                // not shared.
                if (!wxApi.isWXAppInstalled()) {
                    toast(R.string.YXLOCALIZABLESTRING_227);
                    close(false);
                    return;
                }
                WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
                // WeChat messages carry a small thumbnail apart from the full image; it is built
                // from a 100x100 scaled copy and encoded as PNG bytes.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                message.thumbData = BitmapUtil.toPngBytes(BitmapUtil.compressToMaxKb(thumb, 100, 32), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds gives each request its own transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // Reports sendReq's return value, which is whether the request reached WeChat, not
                // whether the user finished sharing.
                close(wxApi.sendReq(req));
            }
        });
    }

    private void shareImageToQQ(String image, final boolean qzone) {
        withBitmap(image, new BitmapTask() {
            @Override
            public void run(Bitmap bitmap) {
                if (tencent == null) {
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
                }
                // QQ takes a file path, so the bitmap is written to the cache first.
                String path = saveToCache(bitmap);
                Bundle params = new Bundle();
                params.putString("appName", activity.getString(R.string.app_name));
                // Unlike Weibo and WeChat, a QQ share closes only when this listener reports
                // complete, error or cancel.
                IUiListener listener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        toast(R.string.YXLOCALIZABLESTRING_223);
                        close(true);
                    }

                    @Override
                    public void onError(UiError e) {
                        toast(R.string.YXLOCALIZABLESTRING_2862);
                        close(false);
                    }

                    @Override
                    public void onCancel() {
                        toast(R.string.YXLOCALIZABLESTRING_2726);
                        close(false);
                    }
                };
                if (qzone) {
                    // Qzone takes a list of image paths, while QQ takes a single local path under
                    // its own key and request type.
                    ArrayList<String> images = new ArrayList<>();
                    images.add(path);
                    params.putInt("req_type", 3);
                    params.putStringArrayList("imageUrl", images);
                    tencent.shareToQzone(activity, params, listener);
                } else {
                    params.putInt("req_type", 5);
                    params.putString("imageLocalUrl", path);
                    tencent.shareToQQ(activity, params, listener);
                }
            }
        });
    }

    /**
     * Work to run once the picture is in hand; each implementation ends by calling close, either
     * directly or through QQ's listener.
     */
    private interface BitmapTask {
        void run(Bitmap bitmap);
    }

    /**
     * Runs the task with the picture: a URL (anything with "http") is loaded first, anything else
     * is read as a local file. A picture that can't be had ends the share.
     */
    private void withBitmap(String image, final BitmapTask task) {
        // A substring test, so a local path that happens to contain "http" is also loaded as a
        // URL.
        if (image.contains("http")) {
            new ImageLoader().load(activity, image, null, new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    // A load that finishes after release is dropped and does not close.
                    if (activity != null) {
                        task.run(bitmap);
                    }
                }

                @Override
                public void onFailed() {
                    toast(R.string.YXLOCALIZABLESTRING_2862);
                    close(false);
                }
            });
            return;
        }
        // decodeFile returns null for a missing or unreadable file, which ends the share with a
        // toast.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        if (bitmap == null) {
            toast(R.string.YXLOCALIZABLESTRING_2862);
            close(false);
        } else {
            task.run(bitmap);
        }
    }

    private String saveToCache(Bitmap bitmap) {
        // One fixed name, so each QQ share overwrites the image of the last one.
        File file = new File(activity.getCacheDir(), "share_image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // A write failure is only printed; the path is returned anyway, and QQ gets whatever
            // file is there.
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    private void toast(int resId) {
        // After release the activity is null and toasts are skipped.
        if (activity != null) {
            Toast.makeText(activity, ResUtil.getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    private void close(boolean shared) {
        if (closeListener != null) {
            closeListener.onClose(shared);
        }
    }

    public interface ShareCloseListener {
        void onClose(boolean isShare);
    }
}
