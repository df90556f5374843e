/*
 * Hosts an HTML5 game in the inherited web view, full-screen and in a fixed orientation, and
 * answers the page's JavaScript bridge calls with native features: payment screens, sharing,
 * battery level, server requests and, for gtype "3" matches, a voice channel. initData reads the
 * launching intent, builds the game URL, may join voice, then registers the JS handlers, which
 * also loads the page. The page is loaded either with secdata for gtype "2" or, for other gtypes,
 * after fetching an openkey, preferring an unpacked local copy of the game. Native results go back
 * through loadUrl("javascript:...") using callback names the page supplied earlier and that are
 * kept in fields. Mic state lives in micMuted and the manager's userMuteStates; refreshMicStatus
 * pushes it to the page, and VoiceEventListener feeds engine events into it on the UI thread.
 */
package com.yixia.live.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.image.ImageLoadCallback;
import com.yixia.base.image.ImageLoader;
import com.yixia.base.toast.ToastUtil;
import com.yixia.core.view.web.bridge.JsHandler;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.utils.ConfigPrefs;
import com.yixia.live.utils.StatsReporter;
import com.yixia.live.view.FoundLoadingView;
import com.yixia.voice.VoiceCallback;
import com.yixia.voice.VoiceChatManager;
import com.yixia.voice.VoiceEngine;
import com.yixia.voice.VoiceSession;
import com.valvivio.framework.ApiConfig;
import com.valvivio.gift.request.WalletRequest;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.util.StorageUtil;
import tv.garvoza.cardgame.bean.OpenKeyBean;
import tv.garvoza.cardgame.request.OpenKeyCallback;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.bean.LiveGameHistoryBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.request.GameDataRequest;
import tv.garvoza.play.request.pay.ProductListRequest;
import tv.garvoza.play.util.NetworkUtil;
import tv.garvoza.play.view.LiveGameHistoryDialog;
import tv.yixia.share.util.ShareUtil;

/**
 * Behaviour depends on two intent values throughout: the bean's gtype ("3" adds voice chat and an
 * exit prompt, "2" loads the URL directly) and displayMode (1 swaps the title bar for floating
 * icons).
 */
public class GameWebViewActivity extends YZBWebActivity {
    private static final String TAG = GameWebViewActivity.class.getSimpleName();
    /**
     * True when the local mic is muted; the same flag also mutes all remote audio, and it is read
     * by setupTitleBar, refreshMicStatus and VoiceEventListener when a join succeeds.
     */
    private boolean micMuted;
    /**
     * Created anew on each joinVoiceChannel and handed to VoiceChatManager as its callback.
     */
    private VoiceEventListener voiceListener;

    public SimpleDraweeView backIconView;
    public SimpleDraweeView shareIconView;
    private ImmersionBar statusBar;
    /**
     * Comes from the "url" extra; for gtype "3" initData appends matchID, has_enemy and time
     * before anything loads it, and the openkey path reads its "url" query parameter.
     */
    private String gameUrl;
    /**
     * Read from the "robot" extra (default false); sent to the page as has_enemy and used as the
     * initial mute state of every user who joins the voice channel.
     */
    private boolean hasEnemy;
    private GameBean gameBean;
    /**
     * Read from the "different" extra; 1 hides the title bar and bars and uses backIconView and
     * shareIconView instead, any other value keeps the title bar.
     */
    private int displayMode;
    private String backIconUrl, shareIconUrl;

    private RelativeLayout loadingContainer;

    /**
     * The *Callback fields hold JavaScript function names given by the page and called later when
     * a native result arrives; voiceChannelKey records the channel that was joined so leaving only
     * happens for that same channel.
     */
    private String matchId, otherUserId, channelName, voiceChannelKey, popCoinCallback, syceeCoinCallback, roomCardCallback, uuid,landscape;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onCreate delivers the
     * current level at once; the raw EXTRA_LEVEL is stored without dividing by EXTRA_SCALE.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                batteryLevel = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
            }
        }
    };
    /**
     * Stays 0 until the first battery broadcast arrives.
     */
    private int batteryLevel;
    private String batteryCallback;
    private int fromList;
    /**
     * Boxed so that startTime can be null: it is only set in showLoadingView when fromList is 4,
     * and the gameStart handler skips the load-time report while it is null.
     */
    private Long startTime, gameStartTime, waitDuration;
    private Bitmap shareBitmap;
    private Dialog exitDialog;
    /**
     * Shared by the room-card and sycee-coin flows, so a newer request replaces the order id used
     * in the next payment callback.
     */
    private String orderId;
    private String identity;
    private boolean isFromIndex;
    private boolean needH5Title;

    private FrameLayout addHistoryLayout;
    /**
     * Raw body of the latest requestGameData response; an empty body leaves the previous value in
     * place, and that value is what the JS callback receives.
     */
    private String historyResponse;
    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen window flag is applied ahead of super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The launcher must supply the "land" extra; "1" gives landscape and any other value gives
        // portrait.
        landscape = getIntent().getStringExtra("land");
        if (landscape.equals("1")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps the screen on while the game runs, with no manual release needed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupStatusBar();
        hideSystemUi();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected int getContentView() {
        return tv.garvoza.live.R.layout.activity_th_five_webview;
    }

    @Override
    protected void findView() {
        // The base class looks up its own views first, so webView, titleBar and topView exist
        // before these lookups.
        super.findView();
        backIconView = (SimpleDraweeView) findViewById(tv.garvoza.live.R.id.back_icon);
        shareIconView = (SimpleDraweeView) findViewById(tv.garvoza.live.R.id.share_icon);
        addHistoryLayout = (FrameLayout) findViewById(tv.garvoza.live.R.id.add_history);
        loadingContainer = (RelativeLayout) findViewById(tv.garvoza.live.R.id.layout_found_succeed);
    }

    @Override
    protected void initData() {
        // The "bean" extra is required: its gtype is read here and in many handlers later.
        gameBean = (GameBean) getIntent().getSerializableExtra("bean");
        otherUserId = getIntent().getStringExtra("otherUserId");
        matchId = getIntent().getStringExtra("matchid");
        hasEnemy = getIntent().getBooleanExtra("robot", false);
        gameUrl = getIntent().getStringExtra("url");

        backIconUrl = getIntent().getStringExtra("backicon");
        shareIconUrl = getIntent().getStringExtra("shareicon");
        displayMode = getIntent().getIntExtra("different", 0);
        needH5Title = getIntent().getBooleanExtra("need_h5_title", false);

        uuid = getIntent().getStringExtra("uuid");
        fromList = getIntent().getIntExtra("fromList", 0);
        isFromIndex = getIntent().getBooleanExtra("isFromIndex", false);
        identity = getIntent().getStringExtra("identity");
        shareUtil = new ShareUtil(context);
        // gtype "3" is the voice-match case: a channel name is derived, the loading view shown,
        // match data added to the URL and voice joined if permitted.
        if (gameBean.getGtype().equals("3")) {
            long userid = 0;
            try {
                // A missing or non-numeric otherUserId leaves userid at 0, so a channel name is
                // still built, e.g. member 300 gives yxchat_300_0.
                userid = Long.parseLong(otherUserId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The channel name puts the larger user id first
            channelName = userid > MemberBean.getInstance().getMemberid() ? "yxchat_" + userid + "_" + MemberBean.getInstance().getMemberid() : "yxchat_" + MemberBean.getInstance().getMemberid() + "_" + userid;
            // Shows the matching animation; the gameStart handler removes it once the page reports
            // that play has begun.
            showLoadingView();
            // The "?" test picks the separator: "g.html?a=1" becomes
            // "g.html?a=1&matchID=7&has_enemy=false&time=<millis>", while "g.html" becomes
            // "g.html?matchID=7&...".
            if (gameUrl.contains("?")){
                gameUrl = String.format("%s%s%s%s", gameUrl,"&matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
            }else{
                gameUrl = String.format("%s%s%s%s", gameUrl,"?matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
            }
            // requestPermission returns true only when the permission is already held; otherwise
            // the join happens later in onRequestPermissionsResult under request code 101.
            if (requestPermission("android.permission.RECORD_AUDIO", 101)) {
                joinVoiceChannel();
            }
        }

        initGameState();
        // Registering the handlers also starts loading the page, so it must run after gameUrl has
        // been built above.
        registerJsHandlers();
        // Runs after any immediate voice join, so the mic icon reflects the stored mute state;
        // while permission is still pending micMuted is still its default false here.
        setupTitleBar();
    }

    private void setupTitleBar() {
        // In mode 1 the floating back view replaces the title bar, and in gtype "3" the share view
        // doubles as the mic toggle.
        if (displayMode == 1) {
            titleBar.setVisibility(View.GONE);
            backIconView.setVisibility(View.VISIBLE);
            // An empty back icon URL hides the back view instead of showing a blank one.
            if(!backIconUrl.isEmpty()){
                backIconView.setImageURI(Uri.parse(backIconUrl));
            } else {
                backIconView.setVisibility(View.GONE);
            }
            if (gameBean.getGtype().equals("3")) {
                shareIconView.setVisibility(View.VISIBLE);
                // The icon chosen here shows the mute state at setup time; toggleMic swaps it
                // later.
                if (micMuted) {
                    shareIconView.setImageResource(tv.garvoza.live.R.drawable.match_game_voice_close_h5);
                } else {
                    shareIconView.setImageResource(tv.garvoza.live.R.drawable.match_game_voice_open_h5);
                }
            }
        } else {
            // Outside mode 1 both floating views are hidden and the title bar and topView are
            // pushed 32dp down from the top.
            backIconView.setVisibility(View.GONE);
            shareIconView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            params.setMargins(0, DensityUtil.dip2px(context, 32.0F), 0, 0);
            titleBar.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            params1.setMargins(0, DensityUtil.dip2px(context, 32.0F), 0, 0);
            topView.setLayoutParams(params1);

            titleBar.setLeftButton(tv.garvoza.live.R.drawable.btn_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The title-bar mic button passes ish5btn false, so toggleMic uses the "selft" icon
            // set for it.
            if (gameBean.getGtype().equals("3")) {
                if (micMuted) {
                    titleBar.setRightButton(tv.garvoza.live.R.drawable.match_game_voice_close_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleMic(v, false);
                        }
                    });
                } else {
                    titleBar.setRightButton(tv.garvoza.live.R.drawable.match_game_voice_open_selft, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleMic(v, false);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Click handler for the floating views; share_icon toggles the mic in gtype "3" and opens
        // sharing otherwise.
        switch (v.getId()) {
            case tv.garvoza.live.R.id.back_icon:
                onBackPressed();
                break;
            case tv.garvoza.live.R.id.share_icon:
                if (gameBean.getGtype().equals("3")) {
                    toggleMic(v, true);
                } else {
                    openShare();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : "") + " " + requestCode);

        switch (requestCode) {
            // Whether granted or denied, the channel is joined; on denial the muted preference is
            // saved first so joinVoiceChannel reads it back as true.
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    joinVoiceChannel();
                } else {
                    // Without the permission the channel is joined muted
                    VoiceChatManager.getInstance().setMuted(this, true);
                    joinVoiceChannel();
                }
                break;
        }
    }

    private void joinVoiceChannel() {
        // Reads the saved mute preference before joining; VoiceEventListener applies it to the
        // engine once the join succeeds.
        micMuted = VoiceChatManager.getInstance().isMuted(GameWebViewActivity.this);
        VoiceChatManager.getInstance().init(this);
        voiceListener = new VoiceEventListener(this);
        VoiceChatManager.getInstance().setCallback(voiceListener);
        // The member id is narrowed to int to serve as the voice uid.
        getVoiceManager().joinChannel(channelName, (int) MemberBean.getInstance().getMemberid());
        voiceChannelKey = channelName;
        // Hardware volume keys then control the voice-call stream instead of media volume.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    void registerJsHandlers() {
        // Each awardList call adds another history view into addHistoryLayout and makes the layout
        // visible.
        webView.register("awardList", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                LiveGameHistoryDialog dialog = new LiveGameHistoryDialog(context);
                addHistoryLayout.setVisibility(View.VISIBLE);
                addHistoryLayout.addView(dialog);
                dialog.loadData();
            }
        });
        // The page names a server path, its parameters and a callback; parameters are flattened to
        // strings before requestGameData sends them.
        webView.register("requestMethod", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                String url = result.optString("url");
                JSONObject param = result.optJSONObject("urlParams");
                String callback = result.optString("callback");

                Map paramMap = new HashMap();
                copyJsonToMap(paramMap, param);
                requestGameData(url, callback, paramMap);
            }
        });
        // Stores the callback that refreshPopCoin later calls with the balance, then opens the
        // half-screen sycee pay screen.
        webView.register("popCoin", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                popCoinCallback = result.optString("popCoinCallBack");
                Intent intent = new Intent(context, LiveSyceePayHalfActivity.class);
                context.startActivity(intent);
            }
        });
        // Answers at once from the cached level, e.g. callback "onBat" and level 57 run
        // javascript:onBat({quantity:57}).
        webView.register("getBatteryQuantity", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                batteryCallback = result.optString("batteryQuantityCallBack");
                webView.loadUrl("javascript:" + batteryCallback + "({quantity:" + batteryLevel + "})");
            }
        });
        // The cover image is loaded first; on success a null bitmap falls back to the launcher
        // icon, and on failure a bitmap kept from an earlier share is reused, else the launcher
        // icon.
        webView.register("shareMessageToPlatform", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                final int shareType = result.optInt("type");
                final String url = result.optString("url");
                final String title = result.optString("title");
                String s = result.optString("coverUrl");
                final String cover = s == null ? "" : s;
                new ImageLoader().load(context, cover, null, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        shareBitmap = bitmap;
                        if (shareBitmap == null) {
                            shareBitmap = BitmapFactory.decodeResource(context.getResources(), tv.garvoza.live.R.mipmap.ic_launcher);
                        }
                        shareToPlatform(shareType, url, title, shareBitmap, cover);
                    }

                    @Override
                    public void onFailed() {
                        if (shareBitmap == null) {
                            shareBitmap = BitmapFactory.decodeResource(context.getResources(), tv.garvoza.live.R.mipmap.ic_launcher);
                        }
                        shareToPlatform(shareType, url, title, shareBitmap, cover);
                    }
                });
            }
        });
        // Room cards use payKind 1 and the fixed product table in openSyceePay; onEventMainThread
        // answers roomCardCallback when the event data is "2".
        webView.register("getRoomCard", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                roomCardCallback = result.optString("callBackMethond");
                orderId = result.optString("orderid");
                int productType = result.optInt("roomCardType");
                openSyceePay(1, productType);
            }
        });
        // Sycee coins use payKind 2 and the product chosen from the server list by its 1-based
        // index.
        webView.register("getSyceeCoin", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                syceeCoinCallback = result.optString("callBackMethond");
                orderId = result.optString("orderid");
                int productType = result.optInt("syceeCoinType");
                showProductPayDialog(2, productType);
            }
        });
        webView.register("getPlayerStatus", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                refreshMicStatus();
            }
        });

        // After 500 ms the result screen opens with the match extras, then closeGame(true)
        // finishes; true skips the voice leave there, leaving it to leaveChannelOnDisconnect in
        // onDestroy.
        webView.register("gameOver", new JsHandler() {
            @Override
            public void handle(JSONObject result) {
                final String requestId = result.optString("request_id");
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent it = new Intent(GameWebViewActivity.this, GamePKEndActivity.class);
                        it.putExtra("bean", gameBean);
                        it.putExtra("matchid", matchId);
                        it.putExtra("robot", hasEnemy);
                        it.putExtra("request_id", requestId);
                        it.putExtra("uuid", uuid);
                        it.putExtra("isFromIndex", isFromIndex);
                        // "ispermission" defaults to true when the launcher did not set it.
                        it.putExtra("ispermission", getIntent().getBooleanExtra("ispermission", true));
                        startActivity(it);
                        closeGame(true);
                    }
                },500L);
            }
        });
        //抓娃娃分享信息
        webView.register("setcatchdollsharemsg",new JsHandler(){

            @Override
            public void handle(JSONObject result) {
                setShareInfo(result);
            }
        });
        // Same handling as setcatchdollsharemsg: the page's share data fills shareParams.
        webView.register("shareMsg",new JsHandler(){

            @Override
            public void handle(JSONObject result) {
                setShareInfo(result);
            }
        });
        webView.register("goShopping", new JsHandler(){

            @Override
            public void handle(JSONObject result) {
                openSportShop();
            }
        });
        webView.register("jumpType", new JsHandler(){

            @Override
            public void handle(JSONObject result) {
                Uri uri=Uri.parse(String.format("zhw://jump?type=%s&dataStr=%s", result.optString(""), result.optString("")));
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Passes isFinish false, so a gtype "3" game also leaves the voice channel.
        webView.register("closeCurrentPage", new JsHandler(){
            @Override
            public void handle(JSONObject result) {
                closeGame(false);
            }
        });
        // The game is now visible, so the loading view goes; e.g. startTime 1000 and gameStartTime
        // 4500 report a 3500 ms wait.
        webView.register("gameStart", new JsHandler(){
            @Override
            public void handle(JSONObject result) {
                loadingContainer.removeAllViews();
                gameStartTime = System.currentTimeMillis();
                if (startTime != null) {
                    waitDuration = gameStartTime - startTime;
                    StatsReporter.reportLoadTime(waitDuration);
                }
            }
        });

        // Rebuilds the channel name with the larger id first, e.g. userid1 9 and userid2 12 give
        // yxchat_12_9, then joins as in initData.
        webView.register("connectVoice", new JsHandler(){
            @Override
            public void handle(JSONObject result) {
                try {
                    long userid1 = result.optLong("userid1");
                    long userid2 = result.optLong("userid2");
                    channelName = userid1 > userid2 ? "yxchat_" + userid1 + "_" + userid2 : "yxchat_" + userid2 + "_" + userid1;
                    if (requestPermission("android.permission.RECORD_AUDIO", 101)) {
                        joinVoiceChannel();
                    }
                    // Set even while permission is pending, so a later disconnect or destroy still
                    // matches this channel.
                    voiceChannelKey = channelName;
                    Log.d("devlog", "h5 mic connect voice:" + userid1 + ":" + userid2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // State 0 mutes and any other value unmutes; as in toggleMic the flag mutes remote streams
        // too, is saved, and is pushed back to the page.
        webView.register("setMicrophoneState", new JsHandler(){
            @Override
            public void handle(JSONObject result) {
                try {
                    int state = result.optInt("state");
                    // 0 关麦, 1 开麦
                    micMuted = state == 0;
                    RtcEngine engine = getRtcEngine();
                    engine.muteAllRemoteAudioStreams(micMuted);
                    engine.muteLocalAudioStream(micMuted);
                    VoiceChatManager.getInstance().setMuted(context, micMuted);
                    refreshMicStatus();
                    Log.d("devlog", "" + state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.register("disconnectVoice", new JsHandler(){
            @Override
            public void handle(JSONObject result) {
                leaveChannelOnDisconnect(false);
            }
        });
        // gtype "2" games load straight from gameUrl with secdata appended, e.g. "g.html" becomes
        // "g.html?secdata=<value>"; every other gtype waits for an openkey first.
        if(gameBean.getGtype().equals("2")){
            String url = gameUrl;
            if (url.contains("?")) {
                url = String.format("%s&secdata=%s", url, SecurityUtil.getSecData());
            } else {
                url = String.format("%s?secdata=%s", url, SecurityUtil.getSecData());
            }
            if (webView != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }else {
            loadGameWithOpenKey();
        }
    }
    /**
     * 显示套餐购买弹窗
     */
    protected void showProductPayDialog(final int paykind, final int productIndex) {
        // Fetches the product list and opens SyceeDialogPayActivity for the item at 1-based
        // productIndex, e.g. index 1 picks element 0; an index outside the list opens nothing.
        new ProductListRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, Object result) {
                onResult(isSuccess, message, (ProductLBean) result);
            }

            @Override
            public void onResult(boolean isSuccess, String message, ProductLBean results) {
                if (isSuccess) {
                    for(int i = 0;i < results.getList().size();i++){
                        if(productIndex - 1 == i){
                            Intent intent = new Intent();
                            ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.SyceeDialogPayActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("productid",((ProductBean) results.getList().get(i)).getProductid());
                            intent.putExtra("payMoney",((ProductBean) results.getList().get(i)).getPrice());
                            intent.putExtra("totalSycee",((ProductBean) results.getList().get(i)).getGoldcoin());
                            intent.putExtra("payKind",paykind);
                            startActivity(intent);
                            return;
                        }
                    }
                } else {
                    ToastUtil.show(context,"");
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), "alipay", NetworkUtil.getNetworkType(context),2);
    }

    /**
     * Opens the pay screen with one of three fixed products for index 1 to 3; any other index
     * starts it with payKind alone.
     */
    private void openSyceePay(int paykind,int productIndex){
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.yixia.live.activity.SyceeDialogPayActivity");
        intent.setComponent(componentName);

        if(productIndex == 1){
            intent.putExtra("productid",109);
            intent.putExtra("payMoney",6L);
            intent.putExtra("totalSycee",480L);
            intent.putExtra("showSycee",10L);
        } else if(productIndex == 2){
            intent.putExtra("productid",170);
            intent.putExtra("payMoney",30L);
            intent.putExtra("totalSycee",2400L);
            intent.putExtra("showSycee",55L);
        } else if(productIndex == 3){
            intent.putExtra("productid",169);
            intent.putExtra("payMoney",128L);
            intent.putExtra("totalSycee",10240L);
            intent.putExtra("showSycee",255L);
        }
        intent.putExtra("payKind",paykind);
        startActivity(intent);
    }

    /**
     * Type codes 0 to 4 select a ShareUtil call; 1 and 2 differ only in the first boolean, 3 and 4
     * are text shares that take the cover URL, and any other type does nothing.
     */
    private void shareToPlatform(int type, String shareurl, String title, Bitmap thumb, String cover) {
        if (type == 0) {//微博
            shareUtil.checkShareToWeibo(title + shareurl, thumb, shareurl, 1, 0L, false, "", 0);
        } else if (type == 1) {//微信好友
            shareUtil.sendVideoToWeiXin(false, thumb, shareurl, title, title);
        } else if (type == 2) {//微信朋友圈
            shareUtil.sendVideoToWeiXin(true, thumb, shareurl, title, title);
        } else if (type == 3) {//QQ
            shareUtil.doShareToQQForText(title, title, shareurl, cover);
        } else if (type == 4) {//QQ空间
            shareUtil.doShareToQQZoneForText(title, title, shareurl, cover);
        }
    }

    /**
     * Finishes through super.finish; a gtype "3" game leaves the voice channel here only when
     * isFinish is false.
     */
    public void closeGame(boolean isFinish) {
        super.finish();
        if (gameBean.getGtype().equals("3") && !isFinish) {
            leaveVoiceChannel();
            Log.d("devlog", "webView LeaveChannel");
        }
    }

    /**
     * Leaves only when a channel was recorded and it is still the current channelName; isFinish
     * only changes the log line, and any exception is caught and printed.
     */
    private void leaveChannelOnDisconnect(boolean isFinish) {
        try {
            if (!TextUtils.isEmpty(voiceChannelKey)) {
                if (voiceChannelKey.equals(channelName)) {
                    leaveVoiceChannel();
                    if (isFinish) {
                        Log.d("devlog", "h5 finish leave channel");
                    } else {
                        Log.d("devlog", "h5 disconnect leave channel");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only runs while sharing is not yet enabled: fills shareParams from the page data, turns
     * sharing on only when a link is present, then shows the share button.
     */
    private void setShareInfo(JSONObject json){
        //	分享控件是否显示，0：表示隐藏，1：表示显示
        if (TextUtils.isEmpty(shareFlag)||!shareFlag.equals("1")){
            if (json != null){
                shareParams.put("cover", json.optString("image"));
                shareParams.put("share_url",json.optString("link"));
                shareParams.put("weibo_other", json.optString("description"));
                shareParams.put("weixin_other", json.optString("description"));
                shareParams.put("weixinCircle_other", json.optString("description"));
                shareParams.put("qq_other", json.optString("description"));
                shareParams.put("qZone_other", json.optString("description"));

                shareFlag=TextUtils.isEmpty(shareParams.get("share_url"))?"0":"1";

                if (!TextUtils.isEmpty(shareFlag)&&shareFlag.equals("1")){
                    if (displayMode != 1){
                        titleBar.setRightButton(tv.garvoza.live.R.drawable.share_h5, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openShare();
                            }
                        });
                    }else{
                        shareIconView.setVisibility(View.VISIBLE);
                        if (shareIconUrl != null){
                            shareIconView.setImageURI(Uri.parse(shareIconUrl));
                        }
                    }
                }

            }
        }
    }
    /**
     * Each share text falls back to the page title when empty and the URL falls back to gameUrl;
     * the title extra reuses the weixin_other text.
     */
    @Override
    protected void openShare(){
        Intent intent=new Intent(context, ShareHFiveActivity.class);
        intent.putExtra("cover",shareParams.get("cover"));
        intent.putExtra("title", TextUtils.isEmpty(shareParams.get("weixin_other"))?webView.getTitle():shareParams.get("weixin_other"));
        intent.putExtra("share_url", TextUtils.isEmpty(shareParams.get("share_url"))?gameUrl:shareParams.get("share_url"));
        intent.putExtra("weibo_other",TextUtils.isEmpty(shareParams.get("weibo_other"))?webView.getTitle():shareParams.get("weibo_other"));
        intent.putExtra("weixin_other",TextUtils.isEmpty(shareParams.get("weixin_other"))?webView.getTitle():shareParams.get("weixin_other"));
        intent.putExtra("weixinCircle_other",TextUtils.isEmpty(shareParams.get("weixinCircle_other"))?webView.getTitle():shareParams.get("weixinCircle_other"));
        intent.putExtra("qq_other",TextUtils.isEmpty(shareParams.get("qq_other"))?webView.getTitle():shareParams.get("qq_other"));
        intent.putExtra("qZone_other",TextUtils.isEmpty(shareParams.get("qZone_other"))?webView.getTitle():shareParams.get("qZone_other"));
        startActivity(intent);
    }

    /**
     * Builds one entry per user keyed by id, e.g. member 300 unmuted and uid 500 muted give
     * {"300":{"microphoneOpen":1},"500":{"microphoneOpen":0}}, and passes it to
     * gameApp.updatePlayerStatus.
     */
    private void refreshMicStatus() {
        JSONObject json = new JSONObject();
        try {
            JSONObject item = new JSONObject();
            item.put("microphoneOpen", micMuted ? 0: 1);
            json.put("" + MemberBean.getInstance().getMemberid(), item);
            if (!VoiceChatManager.getInstance().userMuteStates.isEmpty()) {
                Iterator<Map.Entry<Integer, Boolean>> iter = VoiceChatManager.getInstance().userMuteStates.entrySet().iterator();
                while (iter.hasNext()) {
                    JSONObject item2 = new JSONObject();
                    Map.Entry<Integer, Boolean> entry = iter.next();
                    Integer key = entry.getKey();
                    item2.put("microphoneOpen", ((boolean) entry.getValue()) ? 0 : 1);
                    json.put("" + key, item2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("devlog", "update mic status ui:" + json.toString());
        if (webView != null) {
            webView.loadUrl("javascript:gameApp.updatePlayerStatus(" + json.toString() + ")");
        }
    }

    /**
     * Forwards results to the share SDK handlers; -1 is Activity.RESULT_OK, and in that case the
     * Tencent listener shows a toast for error, completion or cancel, then the status bar is
     * reapplied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareUtil.getSsoHandler() != null) {
            shareUtil.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        if(resultCode==-1){
            if (shareUtil.getQQShare()!=null) {
                shareUtil.getQQShare();
                Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                    @Override
                    public void onError(final UiError arg0) {
                        ToastUtil.show(context, ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_2862));
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        ToastUtil.show(context, ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_223));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show(context, ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_2726));

                    }
                });
            }
            setupStatusBar();
        }
    }

    /**
     * The immersive flags are reapplied each time the activity returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }
    /**
     * Releases the bar helper, loading view, exit dialog and share helper, unregisters the battery
     * receiver from onCreate, and leaves the voice channel if it is still the recorded one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (statusBar != null) {
            statusBar.destroy();
        }
        loadingContainer.removeAllViews();

        if (exitDialog != null) {
            exitDialog.cancel();
            exitDialog = null;
        }
        if (shareUtil != null) {
            shareUtil.release();
        }
        unregisterReceiver(batteryReceiver);
        leaveChannelOnDisconnect(true);
    }
    /**
     * Web history is walked back first; at its start a gtype "3" game asks for confirmation, and
     * confirming tells the page via onCloseGame() and leaves voice through closeGame(false).
     */
    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (gameBean.getGtype().equals("3")) {
                exitDialog = new AlertDialog.Builder(context)
                        .setMessage(ResUtil.getString(tv.garvoza.live.R.string.GameEndA_exit))
                        .setPositiveButton(ResUtil.getString(tv.garvoza.live.R.string.YXLOCALIZABLESTRING_68), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webView.loadUrl("javascript:onCloseGame()");
                                closeGame(false);
                            }
                        })
                        .setNegativeButton(ResUtil.getString(com.valvivio.im.R.string.YXLOCALIZABLESTRING_10), null)
                        .create();
                exitDialog.show();
                // Full-screen is requested again after the dialog is shown.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                super.onBackPressed();
            }
        }
    }
    /**
     * Event 279 refreshes the coin balance; for 311 the data "2" answers the room-card callback
     * with plat:0, and any other data is passed as the coin amount, e.g. "480" with order A1 runs
     * syceeCoinCallback({popCoin:480,orderid:A1}).
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean busBean) {
        switch(busBean.getId()){
            case 279:
                refreshPopCoin();
                break;
            case 311:
                if(busBean.getData().equals("2")){
                    webView.loadUrl("javascript:" + roomCardCallback + "({plat:0,orderid:" + orderId +"})");
                }else{
                    webView.loadUrl("javascript:" + syceeCoinCallback + "({popCoin:" + busBean.getData() + ",orderid:" + orderId +"})");
                }
                break;
        }
    }


    /**
     * Requests an openkey for the game appid ("0" when empty); on failure, an empty key or an
     * empty gameUrl nothing is loaded, otherwise a cached local package is used when present, else
     * the remote gameUrl.
     */
    private void loadGameWithOpenKey() {
        new OpenKeyCallback() {
            @Override
            public void onFinish(boolean isSuccess, String message, Object result) {
                onResult(isSuccess, message, (OpenKeyBean) result);
            }

            public void onResult(boolean isSuccess, final String message, OpenKeyBean result) {
                if (isSuccess && result != null && !TextUtils.isEmpty(result.getOpenkey())
                        && !TextUtils.isEmpty(gameUrl)) {
                    final String openkey = result.getOpenkey();

                    // The cache layout is gameDir/appid/identity; appidFile is scanned for a file
                    // named identity + ".zip".
                    File appidFile = new File(new StorageUtil().getGameDir(GameWebViewActivity.this),"/"+gameBean.getGameAppid());
                    File file = new File(new StorageUtil().getGameDir(GameWebViewActivity.this),"/"+gameBean.getGameAppid()+"/"+identity);
                    if (file.exists()&&appidFile.getPath().contains(gameBean.getGameAppid())&&file.getPath().contains(identity)) {
                        File[] files = appidFile.listFiles();
                        for (int i =0;i<files.length;i++){
                            // The entry page is one level deeper,
                            // gameDir/appid/identity/identity/index.html, loaded as a file URL.
                            String indexHtml = "file://"+file.getPath()+"/"+identity+"/index.html";
                            if (files[i].getName().equals(identity+".zip")){
                                // A "url" query parameter on the remote URL is carried over to the
                                // local page before the match parameters.
                                String match = Uri.parse(gameUrl).getQueryParameter("url");
                                String gameUrl_String;
                                if (TextUtils.isEmpty(match)) {
                                    if (indexHtml.contains("?")){
                                        gameUrl_String = String.format("%s%s%s%s", indexHtml,"&matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
                                    }else{
                                        gameUrl_String = String.format("%s%s%s%s", indexHtml,"?matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
                                    }
                                } else {
                                    if (indexHtml.contains("?")){
                                        gameUrl_String = String.format("%s%s%s%s", indexHtml+"&url="+match,"&matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
                                    }else {
                                        gameUrl_String = String.format("%s%s%s%s", indexHtml+"?url="+match,"&matchID="+matchId,"&has_enemy="+hasEnemy,"&time="+System.currentTimeMillis());
                                    }
                                }
                                String url;
                                if (gameUrl_String.contains("?")) {
                                    // Adds openkey and isgoback, which is 1 when the launcher
                                    // asked for need_h5_title and 0 otherwise.
                                    url = String.format("%s%s%s%s", gameUrl_String, "&openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                                } else {
                                    url = String.format("%s%s%s%s", gameUrl_String, "?openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                                }
                                if (webView != null && !TextUtils.isEmpty(url)) {
                                    try {
                                        // On API 16 and up, cross-origin access from file URLs is
                                        // switched off by reflection; any reflection failure is
                                        // printed and the page still loads.
                                        if (Build.VERSION.SDK_INT >= 16) {
                                            Class<?> clazz = webView.getSettings().getClass();
                                            Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                                            if (method != null) {
                                                method.invoke(webView.getSettings(), false);
                                            }
                                        }
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    webView.loadUrl(url);
                                    return;
                                }
                            }else if (i == files.length - 1) {
                                // No entry was the package: the cached game is dropped and the server's page loaded.
                                deleteRecursively(appidFile);
                                // The remote URL gets the same openkey and isgoback parameters as
                                // in the no-cache branch below.
                                String url;
                                if (gameUrl.contains("?")) {
                                    url = String.format("%s%s%s%s", gameUrl, "&openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                                } else {
                                    url = String.format("%s%s%s%s", gameUrl, "?openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                                }
                                if (webView != null && !TextUtils.isEmpty(url)) {
                                    webView.loadUrl(url);
                                }
                            }
                        }
                    } else {
                        // No usable local directory: the remote gameUrl is loaded with the
                        // openkey.
                        String url;
                        if (gameUrl.contains("?")) {
                            url = String.format("%s%s%s%s", gameUrl, "&openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                        } else {
                            url = String.format("%s%s%s%s", gameUrl, "?openkey=", openkey,"&isgoback="+(needH5Title?"1":"0"));
                        }
                        if (webView != null && !TextUtils.isEmpty(url)) {
                            webView.loadUrl(url);
                        }
                    }
                }
            }
        }.start(TextUtils.isEmpty(gameBean.getGameAppid()) ? "0" : gameBean.getGameAppid());
    }

    /**
     * Deletes children depth first and stops with false at the first failure; the directory itself
     * is deleted last, and a plain file is deleted directly.
     */
    private static boolean deleteRecursively(File dir) {
        boolean status = false;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        status = dir.delete();
        return status;
    }
    /**
     * The shop address comes from ConfigPrefs; secdata is appended as for gtype "2", and a missing
     * address opens nothing.
     */
    private void openSportShop(){
        String url = ConfigPrefs.getString("sportShopAddress");
        if(url != null){
            Intent it = new Intent(this, PopCoinShopWebActivity.class);
            if (url.contains("?")) {
                url = String.format("%s&secdata=%s", url, SecurityUtil.getSecData());
            } else {
                url = String.format("%s?secdata=%s", url, SecurityUtil.getSecData());
            }
            it.putExtra("url",url);
            startActivity(it);
        }
    }

    /**
     * The request URL is host + path + the page's relative path; the raw response body, not the
     * parsed bean, is what reaches the page's callback.
     */
    public void requestGameData(final String url, final String callback, Map params) {
        new GameDataRequest() {

            @Override
            public String getPath() {
                return null;
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<LiveGameHistoryBean>>() {
                }.getType();
                // The body is parsed into responseBean for the request class while the raw text is
                // kept in historyResponse.
                responseBean = (ResponseBean) gson.fromJson(result, type);
                if (!TextUtils.isEmpty(result)) {
                    historyResponse = result;
                }
            }

            @Override
            public void onFinish(boolean isSuccess, String message, Object result) {
                onResult(isSuccess, message, (LiveGameHistoryBean) result);
            }

            public void onResult(boolean isSuccess, String message, LiveGameHistoryBean resultList) {
                // On success the callback runs only when one was given; on failure it runs with
                // whatever historyResponse holds.
                if (isSuccess) {
                    if(!TextUtils.isEmpty(callback)){
                        webView.loadUrl("javascript:" + callback + "(" + historyResponse + ")");
                    }
                } else {
                    webView.loadUrl("javascript:" + callback + "(" + historyResponse + ")");
                }
            }

            @Override
            public String getRequestUrl() {
                return String.format("%s%s%s", ApiConfig.host,ApiConfig.path, url);
            }
        }.start(params);
    }

    /**
     * Every value is stored with toString, so nested objects and arrays arrive as JSON text; a
     * null object leaves the map empty.
     */
    private void copyJsonToMap(Map map, JSONObject json) {
        if (json != null) {
            Iterator it = json.keys();
            while (it.hasNext()) {
                try {
                    String key = it.next().toString();
                    map.put(key, json.get(key).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the wallet and hands the popcoin balance to the callback stored by the popCoin
     * handler, e.g. 120 runs callback({popCoin:120}); a failure shows the server message.
     */
    @Override
    public void refreshPopCoin() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, WalletBean result) {
                onResult(isSuccess, message, (WalletBean) result);
            }

            public void onResult(boolean isSuccess, String message, WalletBean result) {
                if (isSuccess && result != null) {
                    String popcoin = String.valueOf(result.getPopcoin());
                    webView.loadUrl("javascript:" + popCoinCallback + "({popCoin:" + popcoin +"})");
                } else {
                    ToastUtil.show(GameWebViewActivity.this, message);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtil.getNetworkType(this));
    }

    /**
     * All voice accessors go through the VoiceChatManager singleton's current engine.
     */
    protected RtcEngine getRtcEngine() {
        return VoiceChatManager.getInstance().getEngine().getRtcEngine();
    }

    protected final VoiceEngine getVoiceManager() {
        return VoiceChatManager.getInstance().getEngine();
    }

    protected final VoiceSession getVoiceSession() {
        return VoiceChatManager.getInstance().getEngine().getSession();
    }

    /**
     * Leaves the channel recorded in the engine's session, not the local channelName.
     */
    private void leaveVoiceChannel() {
        getVoiceManager().leaveChannel(getVoiceSession().channelId);
    }

    /**
     * Flips the mute flag, applies it to local and remote audio, saves it, pushes it to the page,
     * and swaps the clicked view's icon; ish5btn picks the floating-view set over the title-bar
     * set.
     */
    public void toggleMic(View view, boolean ish5btn) {
        RtcEngine engine = getRtcEngine();
        micMuted = !micMuted;
        engine.muteAllRemoteAudioStreams(micMuted);
        engine.muteLocalAudioStream(micMuted);
        VoiceChatManager.getInstance().setMuted(this, micMuted);
        refreshMicStatus();

        ((ImageView) view).setImageResource(micMuted ?(ish5btn ? tv.garvoza.live.R.drawable.match_game_voice_close_h5 :tv.garvoza.live.R.drawable.match_game_voice_close_selft)
                : (ish5btn  ? tv.garvoza.live.R.drawable.match_game_voice_open_h5:tv.garvoza.live.R.drawable.match_game_voice_open_selft));
    }
    /**
     * A launch with fromList 4 reports the member and starts the load timer read later by
     * gameStart; the new loading view replaces any earlier one.
     */
    private void showLoadingView() {
        if (fromList==4){
            StatsReporter.reportMemberId();
            startTime=System.currentTimeMillis();
        }
        FoundLoadingView loadingView = new FoundLoadingView(context);
        loadingView.setFoundLoadingListener(new FoundLoadingView.FoundLoadingListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        loadingContainer.removeAllViews();
        loadingContainer.addView(loadingView);
    }
    /**
     * Makes the status and navigation bars transparent with dark status text, and hides both bars
     * in displayMode 1.
     */
    private void setupStatusBar() {
        statusBar = ImmersionBar.with(this);
        statusBar.statusBarColor(com.yixia.mars.R.color.transparent);
        statusBar.statusBarDarkFont(true);
        statusBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        if (displayMode == 1) {
            statusBar.hideBar(BarHide.FLAG_HIDE_BAR);
        }
        statusBar.init();
    }

    /**
     * API 12 to 18 get the single flag value, API 19 and up get sticky immersive full-screen with
     * a hidden navigation bar, and API 11 and below are left unchanged.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise a request starts and its
     * answer arrives in onRequestPermissionsResult with the given code.
     */
    public boolean requestPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(GameWebViewActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    GameWebViewActivity.this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    /**
     * Holds the activity through a WeakReference, and every callback checks that it is still
     * reachable before touching it.
     */
    private static class VoiceEventListener implements VoiceCallback {
        private WeakReference<GameWebViewActivity> activityRef;

        public VoiceEventListener(GameWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (uid == MemberBean.getInstance().getMemberid()) {

            }
            // Applies the stored mute flag to both local and remote audio once the join succeeds.
            if (activityRef != null && activityRef.get() != null) {
                RtcEngine engine = activityRef.get().getRtcEngine();
                engine.muteAllRemoteAudioStreams(activityRef.get().micMuted);
                engine.muteLocalAudioStream(activityRef.get().micMuted);
                Log.d("devlog", "onJoinChannelSuccess:" + channel + ":" + uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.d("devlog", "onUserOffline:" + uid);
        }

        @Override
        public void onExtraCallback(final int type, final Object... data) {
            if (activityRef != null && activityRef.get() != null) {
                // Only type 9 whose first datum is 17 leads to a status refresh, posted to the UI
                // thread; cast or other errors are caught and printed.
                if (type == 9) {
                    try {
                        activityRef.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if ((Integer) data[0] == 17) {
                                        activityRef.get().refreshMicStatus();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * A newly joined user is recorded with hasEnemy as the initial mute state, then the page
         * is updated on the UI thread.
         */
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            if (activityRef != null && activityRef.get() != null) {
                Log.d("devlog", "onUserJoined:" + uid);
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VoiceChatManager.getInstance().userMuteStates.put(uid, activityRef.get().hasEnemy);
                        activityRef.get().refreshMicStatus();
                    }
                });
            }
        }

        /**
         * Records the user's reported mute state on the UI thread, where refreshMicStatus reads
         * the same map.
         */
        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            if (activityRef != null && activityRef.get() != null) {
                Log.d("devlog", "onUserMuteAudio:" + uid + ":" + muted);
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VoiceChatManager.getInstance().userMuteStates.put(uid, muted);
                        activityRef.get().refreshMicStatus();
                    }
                });
            }
        }
    }
}
