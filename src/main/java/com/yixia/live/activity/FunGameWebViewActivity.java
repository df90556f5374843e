/*
 * Hosts an H5 game page in a LiveGameView and joins a voice channel for it. initData reads the
 * intent extras, joins the channel through initRtc and builds the game view in loadGame. initView
 * then chooses between the custom back and share icons (displayMode 1) and the title bar, so it
 * depends on the fields initData set. When the game's gtype is "3", the share icon or the title
 * bar's right button acts as a voice toggle, and toggleVoice keeps audioMuted, the AgoraManager
 * setting and the game view in step. Share data arrives from the page through onShare and is used
 * by shareToH5, and onDestroy leaves the channel and unregisters the RTC handler.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.agora.AgoraManager;
import com.yixia.agora.EngineConfig;
import com.yixia.agora.EngineEventHandler;
import com.yixia.agora.EngineEventManager;
import com.yixia.agora.EngineManager;
import com.yixia.base.util.DensityUtil;
import com.yixia.core.view.web.WebView;
import com.yixia.core.view.web.listener.WebLoadListener;
import com.yixia.game.library.beans.GameBean;
import com.yixia.zprogresshud.ProgressHud;

import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.live.R;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.CornersWebView;
import tv.garvoza.play.view.LiveGameHistoryDialog;
import tv.garvoza.play.view.LiveGameView;

/**
 * 功能：游戏webview界面
 */

public class FunGameWebViewActivity extends AppBaseActivity {

    /**
     * Parent for the game view and for any history dialog; both are added here and remove
     * themselves from it on close.
     */
    private FrameLayout gameContainer;
    /**
     * Assigned only in loadGame, so it stays null when no "url" extra was given; onBackPressed,
     * onDestroy and toggleVoice check for that.
     */
    public LiveGameView gameView;
    public SimpleDraweeView backIcon, shareIcon;

    /**
     * Read from the "bean" extra; initView and onClick call getGtype() on it directly, so the
     * launching intent has to supply it.
     */
    private GameBean gameBean;
    private String gameUrl, backIconUrl, shareIconUrl;
    /**
     * "1" forces landscape and hides the title bar, and any other value gives portrait; onCreate
     * calls equals on it directly, so the "land" extra must be present.
     */
    private String landscapeFlag;

    protected String shareFlag;//是否显示分享按钮
    /**
     * Filled by onShare; shareToH5 falls back to gameUrl or the page title for any key that is
     * missing or empty here.
     */
    private Map<String, String> shareParams = new HashMap();

    /**
     * Shown and dismissed only by the web listener, which bindWebListener attaches only when
     * displayMode is not 1.
     */
    private ProgressHud loadingDialog;

    /**
     * 1：使用自定义的返回键和分享键
     * 其他：使用默认的标题栏
     */
    private int displayMode;

    private ImmersionBar statusBarManager;

    /**
     * The same instance is added in initRtc and removed in onDestroy, so it must not be replaced
     * in between.
     */
    private RtcEventHandler eventHandler;
    /**
     * Local mute state, read from AgoraManager in initRtc before loadGame passes it to the game
     * view; toggleVoice flips it and writes it back.
     */
    private boolean audioMuted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landscapeFlag = getIntent().getStringExtra("land");
        // The "land" extra decides orientation before any game view exists, and landscape also
        // hides the title bar.
        if (landscapeFlag.equals("1")) {//强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//手机默认横屏显示
            mHeadView.setVisibility(View.GONE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initStatusBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_game_webview;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        gameContainer = (FrameLayout) findViewById(R.id.add_game);
        backIcon = (SimpleDraweeView) findViewById(R.id.back_icon);
        shareIcon = (SimpleDraweeView) findViewById(R.id.share_icon);
    }

    @Override
    protected boolean initData() {
        // Created once; the null check keeps a repeated initData from replacing a dialog that may
        // still be showing.
        if (loadingDialog == null)
            loadingDialog = new ProgressHud(context);
        gameBean = (GameBean) getIntent().getSerializableExtra("bean");
        gameUrl = getIntent().getStringExtra("url");
        backIconUrl = getIntent().getStringExtra("backicon");
        shareIconUrl = getIntent().getStringExtra("shareicon");
        // Defaults to 0 when absent, which selects the title bar layout in initView.
        displayMode = getIntent().getIntExtra("different", 0);

        // Must run before loadGame, because it sets the audioMuted value that the new game view
        // starts with.
        initRtc();

        // Without a "url" extra no game view is built and gameView stays null.
        if (gameUrl != null)
            loadGame(gameUrl, 999);
        return true;
    }

    @Override
    protected void initView() {
        if (displayMode == 1) {//使用Ui自定义的返回键和分享键
            mHeadView.setVisibility(View.GONE);

            backIcon.setVisibility(View.VISIBLE);
            if (backIconUrl != null)
                backIcon.setImageURI(Uri.parse(backIconUrl));

            // For gtype "3" the share icon is repurposed as a voice toggle; its starting image
            // follows the stored mute state, and onClick sends taps on it to toggleVoice with type
            // true.
            if (gameBean.getGtype().equals("3")) {
                shareIcon.setVisibility(View.VISIBLE);
                if (AgoraManager.getInstance().isAudioMuted(this)) {
                    shareIcon.setImageResource(R.drawable.match_game_voice_close_h5);
                } else {
                    shareIcon.setImageResource(R.drawable.match_game_voice_open_h5);
                }
            }
        } else {//使用默认的UI
            backIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);

            // The cast requires mHeadView to sit in a RelativeLayout; the bar is pushed down by 32
            // dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 32.0F), 0, 0);
            mHeadView.setLayoutParams(layoutParams);

            mHeadView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Both branches install the same toggle listener and differ only in the starting icon;
            // toggleVoice swaps the icon on each tap.
            if (gameBean.getGtype().equals("3")) {
                if (AgoraManager.getInstance().isAudioMuted(this)) {
                    mHeadView.setRightButton(R.drawable.match_game_voice_close_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleVoice(v, false);
                        }
                    });
                } else {
                    mHeadView.setRightButton(R.drawable.match_game_voice_open_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleVoice(v, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a new game view for url, wires its callbacks and adds it to gameContainer. ratio is
     * applied only when positive. The web listener, and with it the loading dialog and the title
     * updates, is bound only in title-bar mode.
     */
    private void loadGame(String url, double ratio) {
        gameView = new LiveGameView(context);
        gameView.setmAudioMute(audioMuted);
        if (ratio > 0) {
            gameView.setRatio(ratio);
        }
        gameView.init(context, url, (LiveBean) null);
        gameView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                // Closing the game and the game-else callback both end the game with finishGame(2)
                // and detach the view, but the gameView field keeps referring to it.
                gameView.finishGame(2);//关闭游戏
                gameContainer.removeView(gameView);
            }
        });
        gameContainer.addView(gameView);
        gameView.show();

        if (displayMode != 1)
            bindWebListener(gameView.webView);

        gameView.setGameElseListener(new LiveGameView.GameElseListener() {
            @Override
            public void onGameElse() {
                gameView.finishGame(2);
                gameContainer.removeView(gameView);
            }
        });

        //游戏记录弹窗
        gameView.setSoftHistoryListener(new LiveGameView.SoftHistoryListener() {
            @Override
            public void onShowHistory() {
                // Each request builds a fresh history dialog, which takes itself out of
                // gameContainer when closed.
                final LiveGameHistoryDialog historyDialog = new LiveGameHistoryDialog(context);
                historyDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onClose() {
                        gameContainer.removeView(historyDialog);
                    }
                });
                gameContainer.addView(historyDialog);
                historyDialog.show();
            }
        });

        gameView.setGameEndListener(new LiveGameView.GameEndListener() {
            @Override
            public void onGameEnd() {
                Intent intent = new Intent(FunGameWebViewActivity.this, GamePKEndActivity.class);
                // Request code 145 pairs with onActivityResult, which finishes this activity when
                // the end screen returns.
                startActivityForResult(intent, 145);
            }
        });

        gameView.setShareBtnListener(new LiveGameView.ShareBtnListener() {
            @Override
            public void onShare(JSONObject jsonObject) {
                // A null payload is ignored and leaves earlier share values in place. optString
                // returns "" for a missing key, so a payload without "link" sets shareFlag to "0"
                // and no share control appears.
                if (jsonObject != null) {
                    //接收H5分享值
                    shareParams.put("cover", jsonObject.optString("image"));
                    shareParams.put("share_url", jsonObject.optString("link"));
                    shareParams.put("weibo_other", jsonObject.optString("description"));
                    shareParams.put("weixin_other", jsonObject.optString("description"));
                    shareParams.put("weixinCircle_other", jsonObject.optString("description"));
                    shareParams.put("qq_other", jsonObject.optString("description"));
                    shareParams.put("qZone_other", jsonObject.optString("description"));

                    shareFlag = TextUtils.isEmpty(shareParams.get("share_url")) ? "0" : "1";
                    if (!TextUtils.isEmpty(shareFlag) && shareFlag.equals("1")) {//1:有该按钮
                        if (displayMode != 1) {//自带UI
                            mHeadView.setRightButton(R.drawable.share_h5, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareToH5();
                                }
                            });
                        } else {
                            // In custom mode onClick sends taps on this icon to shareToH5 only
                            // when gtype is not "3".
                            shareIcon.setVisibility(View.VISIBLE);
                            if (shareIconUrl != null)
                                shareIcon.setImageURI(Uri.parse(shareIconUrl));
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends one extra per share key to ShareHFiveActivity. Each empty or missing value falls back
     * to gameUrl for the link and to the web view's current title for the texts, so this works
     * even before the page has sent any share data. It dereferences gameView, so a game view must
     * exist.
     */
    protected void shareToH5() {
        Intent intent = new Intent(context, ShareHFiveActivity.class);
        intent.putExtra("cover", shareParams.get("cover"));
        intent.putExtra("share_url", TextUtils.isEmpty(shareParams.get("share_url")) ? gameUrl : shareParams.get("share_url"));
        intent.putExtra("weibo_other", TextUtils.isEmpty(shareParams.get("weibo_other")) ? gameView.webView.getTitle() : shareParams.get("weibo_other"));
        intent.putExtra("weixin_other", TextUtils.isEmpty(shareParams.get("weixin_other")) ? gameView.webView.getTitle() : shareParams.get("weixin_other"));
        intent.putExtra("weixinCircle_other", TextUtils.isEmpty(shareParams.get("weixinCircle_other")) ? gameView.webView.getTitle() : shareParams.get("weixinCircle_other"));
        intent.putExtra("qq_other", TextUtils.isEmpty(shareParams.get("qq_other")) ? gameView.webView.getTitle() : shareParams.get("qq_other"));
        intent.putExtra("qZone_other", TextUtils.isEmpty(shareParams.get("qZone_other")) ? gameView.webView.getTitle() : shareParams.get("qZone_other"));
        startActivity(intent);
    }

    /**
     * 绑定web监听
     *
     * @param webView
     */
    private void bindWebListener(CornersWebView webView) {
        webView.setWebLoadListener(new WebLoadListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("www")) {
                    url = "http://" + url;
                }
                if (url.startsWith("zhw://") ||
                        url.startsWith("zhw://") ||
                        url.startsWith("zhw://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedTitle(String url) {
                // The parameter carries the received page title; one longer than 15 characters is
                // cut to its first 15, e.g. a 20-character title shows characters 0 to 14.
                if (!TextUtils.isEmpty(url))
                    if (mHeadView != null)
                        mHeadView.setTitle(url.length() > 15 ? url.substring(0, 15) : url);
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                // The isShowing checks keep repeated start events from showing the dialog twice
                // and stray finish or error events from dismissing a hidden one.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        // Handles only the custom icons used when displayMode is 1; the title bar buttons have
        // their own listeners.
        switch (v.getId()) {
            case R.id.back_icon:
                onBackPressed();
                break;
            case R.id.share_icon:
                if (gameBean.getGtype().equals("3")) {
                    toggleVoice(v, true);
                } else {
                    shareToH5();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, and leaves the activity only when there is no
        // history or no game view.
        if (gameView != null && gameView.webView.canGoBack()) {
            gameView.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // releaseRtc leaves the channel joined in initRtc, and the handler registered there is
        // removed afterwards.
        super.onDestroy();
        if (statusBarManager != null) {
            statusBarManager.destroy();
        }
        if (gameView != null) {
            gameView.destroy();
        }
        releaseRtc();
        getEventManager().removeEventHandler(eventHandler);
    }

    private void initStatusBar() {
        statusBarManager = ImmersionBar.with(this);
        // Transparent status and navigation bars with dark status bar text; ImmersionBar applies
        // these settings on init().
        statusBarManager.statusBarColor(com.yixia.mars.R.color.transparent);
        statusBarManager.statusBarDarkFont(true);
        statusBarManager.navigationBarColor(com.yixia.mars.R.color.transparent);
        statusBarManager.init();
    }

    protected RtcEngine getRtcEngine() {
        // These helpers look up the engine through AgoraManager.getInstance() on every call rather
        // than keeping a reference.
        return AgoraManager.getInstance().getEngineManager().getRtcEngine();
    }

    protected final EngineManager getEngineManager() {
        return AgoraManager.getInstance().getEngineManager();
    }

    protected final EngineConfig getStateHolder() {
        return AgoraManager.getInstance().getEngineManager().getEngineConfig();
    }

    protected final EngineEventManager getEventManager() {
        return AgoraManager.getInstance().getEngineManager().getEventManager();
    }

    private void initRtc() {
        // The stored mute state is read first, before the engine is initialised and the channel
        // joined.
        audioMuted = AgoraManager.getInstance().isAudioMuted(this);
        AgoraManager.getInstance().init(this);
        eventHandler = new RtcEventHandler();
        getEventManager().addEventHandler(eventHandler);

        String agoraChannelName = "test1";
        // The (int) cast keeps only the low 32 bits of the member id used as the uid.
        getEngineManager().joinChannel(agoraChannelName, (int) MemberBean.getInstance().getMemberid());
        // Volume keys adjust the voice-call stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    private void releaseRtc() {
        // Leaves the channel that EngineConfig records as current.
        getEngineManager().leaveChannel(getStateHolder().channel);
    }

    /**
     * Flips audioMuted and applies it to all remote streams, the stored AgoraManager setting and
     * the game view, then swaps the image on v, which must be an ImageView. type true picks the
     * _h5 images of the custom icon and false the _selft images of the title bar. Example:
     * unmuted, tap from the title bar gives audioMuted true and match_game_voice_close_selft.
     */
    public void toggleVoice(View v, boolean type) {
        RtcEngine rtcEngine = getRtcEngine();
        audioMuted = !audioMuted;

        rtcEngine.muteAllRemoteAudioStreams(audioMuted);
        AgoraManager.getInstance().setAudioMuted(this, audioMuted);
        if (gameView != null)
            gameView.muteAudio(audioMuted);

        ImageView voice = (ImageView) v;

        if (audioMuted) {
            if (type) {
                voice.setImageResource(R.drawable.match_game_voice_close_h5);
            } else {
                voice.setImageResource(R.drawable.match_game_voice_close_selft);
            }
        } else {
            if (type) {
                voice.setImageResource(R.drawable.match_game_voice_open_h5);
            } else {
                voice.setImageResource(R.drawable.match_game_voice_open_selft);
            }
        }
    }

    /**
     * Every callback is empty, so channel events have no effect on this screen.
     */
    private class RtcEventHandler implements EngineEventHandler {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 145, whatever its resultCode, finishes this activity.
        switch (requestCode) {
            case 145://游戏结果返回页
                finish();
                break;
        }
    }
}
