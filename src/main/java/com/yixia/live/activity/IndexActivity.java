/*
 * Hosts the app's three-tab main screen and keeps alive the background links the logged-in session
 * needs: a match WebSocket, IM dispatcher listeners, a one-shot AMap location fix, a version check
 * and EventBus subscriptions. Once findView has bound the tab host and bottom bar, initData adds
 * the three fragment tabs and then starts the socket, listeners, game-service session, member
 * sync, location request, deep-link forwarding and version check, and onDestroy tears the
 * long-lived ones down. Text frames from the socket are parsed into MatchSocketBean and routed by
 * their numeric type. Most types become EventBus posts, while some rewrite the matching stored IM
 * message through the content provider or launch a game. The static fields apply_count,
 * mainTabIndex and isVisible are shared across all instances.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.Encrypt;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.bean.event.EventAppStatusBean;
import com.yixia.base.bean.event.SystemEventBean;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.toast.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.CheckVersionBean;
import com.yixia.live.bean.MatchSocketBean;
import com.yixia.live.bean.NewUserInvitationBean;
import com.yixia.live.bean.UserInvitationEventBean;
import com.yixia.live.fragment.ChatFragment;
import com.yixia.live.fragment.IndexFragment;
import com.yixia.live.fragment.MineFragment;
import com.yixia.live.gameshop.CheckVersion;
import com.yixia.live.gameshop.PutLocation;
import com.yixia.live.model.LabelHolder;
import com.yixia.live.model.NameHolder;
import com.yixia.live.model.SearchEntry;
import com.yixia.live.model.SearchFilter;
import com.yixia.live.model.SearchResult;
import com.yixia.live.model.SearchSuggestion;
import com.yixia.live.model.SearchTag;
import com.yixia.live.model.TextHolder;
import com.yixia.live.model.TimedCount;
import com.yixia.live.model.TitleHolder;
import com.yixia.live.support.InviteConfigManager;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.utils.HostSetting;
import com.yixia.live.view.BottomTab;
import com.yixia.live.view.BottomTabBarAnim;
import com.yixia.live.view.CustomFragmentTabHost;
import com.yixia.live.view.UpdateDialog;
import com.yixia.privatechat.bean.BlackedEventBean;
import com.yixia.privatechat.bean.FinishChatBean;
import com.yixia.privatechat.bean.ShowAddFriendPageEventBean;
import com.yixia.privatechat.bean.ShowMessageListEventBean;
import com.yixia.privatechat.bean.UserOutEventBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.FriendUtil;
import com.yixia.privatechat.util.MeetTypeUtil;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.SdkManager;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.valvivio.framework.ApiConfig;
import com.valvivio.im.ImChatManager;
import com.valvivio.im.MsgServerManager;
import com.valvivio.im.dispatch.MessageDispatcher;
import com.valvivio.im.listener.MessageListener;
import com.valvivio.im.listener.PushListener;
import com.valvivio.im.socketserver.SocketCallback;
import com.valvivio.im.socketserver.WebSocketClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.config.LocationConfig;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.LocationCache;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.linkchat.util.LinkChatUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.request.ConfigRequest;
import tv.garvoza.play.util.PlayHelper;

public class IndexActivity extends BaseFragmentActivity {
    private BottomTabBarAnim bottomTabBar;
    private CustomFragmentTabHost tabHost;
    private ImmersionBar mImmersionBar;
    /**
     * Static counter written by the ResponseBean.Message handler when friend applications arrive
     * while the Mine tab (index 2) is not showing.
     */
    public static int apply_count = 0;
    public static int mainTabIndex = 0;
    /**
     * Set true at the end of tab setup in initData and false in onDestroy; being static, it
     * reflects the most recently created or destroyed instance.
     */
    public static boolean isVisible = false;
    /**
     * Default socket address; initSocket and reconnectSocket replace it when ApiConfig.host
     * contains "test" or "chkb".
     */
    private String socketUrl = HostSetting.resolve("wss://kingws.example");
    /**
     * Created in initSocket and nulled in closeSocket; reconnectSocket does nothing while it is
     * null.
     */
    private WebSocketClient socketClient;
    /**
     * Stays null when location permission had not yet been granted at the first request, which is
     * why onDestroy checks it before destroying.
     */
    private AMapLocationClient mLocationClient;
    private LocationCache locationCache;
    /**
     * When true, the back button exits at once instead of requiring a second press within two
     * seconds; changed only through setAllowExit.
     */
    private boolean allowExit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtains the IM manager singleton as the activity is created; onDestroy later calls
        // release on the same singleton.
        ImChatManager.getInstance();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_index;
    }


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        // The tab host must be set up with the support fragment manager and the tabcontent
        // container before initData adds tabs to it.
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        bottomTabBar = (BottomTabBarAnim) findViewById(R.id.view_bottom_tab_bar);
        initStatusBar();
        // Uses the application context for the location cache, which the location callback later
        // fills with the city and coordinates.
        locationCache = LocationCache.getInstance(context.getApplicationContext());
    }

    @Override
    protected void initData() {
        // Relies on tabHost and bottomTabBar having been bound in findView; the tag strings given
        // to each tab are the ones refreshChatFragment looks fragments up by.
        bottomTabBar.setActivity(this);
        tabHost.addTab(tabHost.newTabSpec("IndexFragment").setIndicator("IndexFragment"), IndexFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("ChatFragment").setIndicator("ChatFragment"), ChatFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("MineFragment").setIndicator("MineFragment"), MineFragment.class, null);
        isVisible = true;
        // Of the start-up steps below, the socket, the IM listeners and the location client are
        // the ones torn down again in onDestroy.
        initSocket();
        registerImListeners();
        loginGameService();
        uploadMemberInfo();
        //定位上传
        requestLocation();
        handleDeepLink();
        checkVersion();
    }

    public void setAllowExit(boolean allowExit) {
        this.allowExit = allowExit;
    }

    /**
     * 同步用户基本资料
     */
    private void uploadMemberInfo() {
        MemberBean memberBean = MemberBean.getInstance();
        // Only a logged-in user with an existing MemberBean instance is copied; otherwise nothing
        // is saved.
        if (MemberBean.isLogin() && memberBean != null) {
            MemberModel memberModel = new MemberModel();
            memberModel.setAccesstoken(memberBean.getAccesstoken());
            memberModel.setAvatar(memberBean.getAvatar());
            memberModel.setBirthday(memberBean.getBirthday());
            memberModel.setCheckemail(memberBean.getCheckemail());
            memberModel.setCheckmobile(memberBean.getCheckmobile());
            memberModel.setConstellation(memberBean.getConstellation());
            memberModel.setCreateip(memberBean.getCreateip());
            memberModel.setCreatetime(memberBean.getCreatetime());
            memberModel.setDesc(memberBean.getDesc());
            memberModel.setEmail(memberBean.getEmail());
            memberModel.setFanstotal(memberBean.getFanstotal());
            memberModel.setFocustotal(memberBean.getFocustotal());
            memberModel.setIndustry(memberBean.getIndustry());
            memberModel.setLastloginip(memberBean.getLastloginip());
            memberModel.setLastlogintime(memberBean.getLastlogintime());
            memberModel.setLatitude(memberBean.getLat());
            memberModel.setLocation(memberBean.getLocation());
            memberModel.setMemberid(memberBean.getMemberid());
            memberModel.setMid(memberBean.getMid());
            memberModel.setMobile(memberBean.getMobile());
            // mtype and related_mobile are converted with String.valueOf before being handed to
            // the model.
            memberModel.setMtype(String.valueOf(memberBean.getMtype()));
            memberModel.setNickname(memberBean.getNickname());
            memberModel.setRelateMobile(String.valueOf(memberBean.getRelated_mobile()));
            memberModel.setSex(memberBean.getSex());
            // Both token fields are filled from two different getters: setAccesstoken above from
            // getAccesstoken, and setToken here from getAccessToken.
            memberModel.setToken(memberBean.getAccessToken());
            memberModel.setType(memberBean.getType());
            LoginManager.saveCurrentUser(memberModel);

        }

    }

    private void requestLocation() {
        //判断6.0申请定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later without coarse location, the method asks for permission and
            // returns. onRequestPermissionsResult calls it again once request code 8 is granted,
            // so no location client exists until then.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 8);
                return;
            }
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The listener removes itself on its first callback and the client is stopped
                // below, so together with setOnceLocation only one fix is handled per request.
                mLocationClient.unRegisterLocationListener(this);
                // Error code 0 counts as success; a null location or any other code only shows the
                // address toast.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    //地点定位成功的缓存
                    YiXiaSDK.setLocation(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");
                    locationCache.saveCity(aMapLocation.getCity());
                    locationCache.saveLatitude(aMapLocation.getLatitude());
                    locationCache.saveLongitude(aMapLocation.getLongitude());
                    LocationConfig.longitude = aMapLocation.getLongitude();
                    LocationConfig.latitude = aMapLocation.getLatitude();
                    PlayHelper.getInstance(context).saveLocation(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()));
                    LinkChatUtil.updateLocation(context, aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getProvince(), aMapLocation.getCountry());
                    // Argument order is longitude first, then latitude, matching uploadLocation's
                    // signature.
                    uploadLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                } else {
                    ToastUtil.show(context, ResUtil.getString(R.string.MemberInfoA_address));
                }
                mLocationClient.stopLocation();

            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Battery-saving mode with a single fix; startLocation then delivers the result to the
        // listener above.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    private void uploadLocation(double longitude, double latitude) {
        PutLocation putLocation = new PutLocation() {
            @Override
            public void onFinish(boolean success, String errorMsg, Object data) {
                // The "location" preference is set to "1" whenever the upload finishes, whether or
                // not it succeeded.
                PreferenceHelper.getInstance().putString("location", "1");
            }
        };
        putLocation.putLocation(longitude, latitude);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 is the one used in requestLocation. On a grant, the location is requested
        // again and "1" is stored; a denial, an empty result or any other request code stores "0".
        if (requestCode == 8 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
                PreferenceHelper.getInstance().putString("location", "1");
            }
        } else {
            PreferenceHelper.getInstance().putString("location", "0");
        }
    }

    @Override
    protected void setListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Each tab switch slides the newly shown tab view in from the right using
                // createTabAnimation.
                tabHost.getCurrentView().setAnimation(createTabAnimation());
            }
        });

        bottomTabBar.setOnItemClickListener(new BottomTabBarAnim.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Bottom bar items are numbered from 1 and tabs from 0. Item 1 shows tab 0
                // (IndexFragment); item 2 shows tab 1 (ChatFragment) and also turns on the message
                // tips; item 3 shows tab 2 (MineFragment). Every item first refreshes the chat
                // fragment's friend applications.
                if (index == 1) {
                    refreshChatFragment();
                    tabHost.setCurrentTab(0);
                } else if (index == 2) {
                    refreshChatFragment();
                    bottomTabBar.setMsgTipsVisiable(true);
                    tabHost.setCurrentTab(1);
                } else if (index == 3) {
                    refreshChatFragment();
                    tabHost.setCurrentTab(2);
                }
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
    }

    public void refreshChatFragment() {
        // Looks the fragment up by the "ChatFragment" tag given in initData; if no fragment has
        // been added under that tag yet, the result is null and nothing is refreshed.
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("ChatFragment");
        if (chatFragment != null) {
            chatFragment.refreshFriendApply();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public Animation createTabAnimation() {
        // X moves from one parent width to the right (1f) to its final place (0), while Y stays
        // unchanged.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // Runs for 400 ms with an accelerating interpolator, so the slide starts slowly and ends
        // fast.
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bottomTabBar.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomTabBar.onResume();
        // On every resume, the IM session is checked and the chat fragment's friend applications
        // are reloaded.
        checkImSession();
        refreshChatFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Teardown mirrors start-up. The IM manager is released, isVisible cleared, the socket
        // closed and nulled, and the dispatcher listeners removed. The location client is
        // destroyed only if requestLocation got far enough to create it.
        ImChatManager.getInstance().release();
        isVisible = false;
        closeSocket();
        unregisterImListeners();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    private void checkImSession() {
        MsgServerManager instance = MsgServerManager.getInstance();
        // Starts the message server manager if it is not running. An empty session key means there
        // is no session yet, so connection info is scheduled with the "OUTSIDE" tag and private
        // letters are synced.
        if (!instance.isStarted()) {
            instance.start();
        }
        if (TextUtils.isEmpty(instance.getSessionKey())) {
            instance.scheduleConnectionInfo("OUTSIDE");
            instance.syncPrivateLetter();
        }
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * never exits.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (allowExit) {
            super.onBackPressed();
            return;
        }
        long now = System.currentTimeMillis();
        // Two presses less than 2000 ms apart exit. For example, a press at 10000 ms records the
        // time and shows the toast, and one at 11500 ms (1500 ms later) exits. A press at 12500 ms
        // instead would show the toast again and restart the window.
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed();
            return;
        }
        lastBackPressTime = now;
        ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2602));
    }

    //沉浸式处理
    private void initStatusBar() {
        // Makes the status and navigation bars transparent with dark status-bar text; init applies
        // these settings, and onDestroy calls destroy on this same instance.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        mImmersionBar.init();
    }

    private void initSocket() {
        // Same host-based choice of address as in reconnectSocket: a host containing "test" is
        // checked before one containing "chkb", and any other host keeps the default.
        if (ApiConfig.host.contains("test")) {
            socketUrl = HostSetting.resolve("wss://testkingws.example");
        } else if (ApiConfig.host.contains("chkb")) {
            socketUrl = HostSetting.resolve("wss://chkbkingws.example");
        }

        // The join frame has the form joinroom(temp,<sign>). The signature is computed once here,
        // and the same string is sent every time the callback reports the connection open.
        final String joinMessage = String.format("%s(%s,%s)", "joinroom", "temp", new Encrypt().getSign(true));

        socketClient = new WebSocketClient(socketUrl, null, new SocketCallback() {
            @Override
            public void onOpenResult(int code, String message) {
                Log.d("ws_debug", "onOpen");
                // Joining waits until the socket is open, because sendMessage is called only from
                // the open callback.
                socketClient.sendMessage(joinMessage);
            }

            @Override
            public void onMessage(String text) {
                // Empty frames are ignored; every other frame goes to handleSocketMessage before
                // being logged.
                if (!TextUtils.isEmpty(text)) {
                    handleSocketMessage(text);
                    Log.d("ws_debug", "onMessage" + text);
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                Log.d("ws_debug", "onClosed");
            }

            @Override
            public void onError(Throwable t, int code, String statusLine) {
                Log.d("ws_debug", "onFailure");
            }
        });
    }

    private void closeSocket() {
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    /**
     * Parses a socket frame into MatchSocketBean and dispatches on the message's type field.
     * Frames that fail to parse, lack a message or have an unlisted type do nothing, and any
     * exception is caught and printed.
     */
    public void handleSocketMessage(String msg) {
        try {
            Gson gson = new Gson();
            MatchSocketBean matchSocketBean = gson.fromJson(msg, MatchSocketBean.class);
            if (matchSocketBean == null || matchSocketBean.getMessage() == null) {
                return;
            }
            // The fields read here are shared by several cases: matchid_ as uuid, gameid_, tid_ as
            // the timer count, and robot_ as the count passed to TimedCount.
            int type = matchSocketBean.getMessage().getType_();
            matchSocketBean.getMessage().getTime_();
            String uuid = matchSocketBean.getMessage().getMatchid_();
            int gameID = matchSocketBean.getMessage().getGameid_();
            long timerCount = matchSocketBean.getMessage().getTid_();
            int tcount = matchSocketBean.getMessage().getRobot_();
            switch (type) {
                case 100: {
                    // String.valueOf turns a null match id into the text "null" rather than
                    // passing null along.
                    EventBus.getDefault().post(new LabelHolder(String.valueOf(uuid)));
                    break;
                }
                case 101: {
                    EventBus.getDefault().post(new SearchEntry());
                    break;
                }
                case 102: {
                    EventBus.getDefault().post(new SearchFilter());
                    break;
                }
                case 103: {
                    handleMatchCancel(matchSocketBean);
                    break;
                }
                case 104: {
                    EventBus.getDefault().post(new SearchSuggestion());
                    break;
                }
                case 105: {
                    handleChatMatch(matchSocketBean);
                    break;
                }
                case 106: {
                    EventBus.getDefault().post(new NameHolder(String.valueOf(gameID)));
                    break;
                }
                case 107: {
                    EventBus.getDefault().post(new TitleHolder(String.valueOf(gameID)));
                    break;
                }
                case 109: {
                    EventBus.getDefault().post(new UserInvitationEventBean(matchSocketBean.getMessage().getGameid_(), matchSocketBean.getMessage().getMatchid_()));
                    break;
                }
                case 110: {
                    // Type 110 carries invitation JSON in the bag_ field; postInvitation parses it
                    // off the main thread together with the match id.
                    postInvitation(matchSocketBean.getMessage().getBag_(), uuid);
                    break;
                }
                case 200: {
                    // Type 200 forwards tid_ and robot_ as a TimedCount event.
                    EventBus.getDefault().post(new TimedCount(timerCount, tcount));
                    break;
                }
                case 201: {
                    EventBus.getDefault().post(new SearchResult());
                    break;
                }
                case 301: {
                    // Type 301 falls through into 302. With id 3 it posts a user-out event and
                    // then a blacked event; with id 4 it passes the raw frame to FriendUtil with
                    // type 301.
                    if (matchSocketBean.getId() == 3) {
                        postUserOut(msg);
                    }
                    // 不 break，继续执行 302 的处理
                }
                // Reached directly for type 302 or by fall-through from 301. Here id 3 posts only
                // the blacked event, and id 4 goes to FriendUtil with the actual type.
                case 302: {
                    if (matchSocketBean.getId() == 3) {
                        postBlacked(msg);
                    }
                    if (matchSocketBean.getId() == 4) {
                        FriendUtil.otherApplyAddFriend(msg, type);
                    }
                    break;
                }
                case 401: {
                    // Types 401 and 402 act only for id 4, passing the raw frame plus its type to
                    // FriendUtil.
                    if (matchSocketBean.getId() == 4) {
                        FriendUtil.otherApplyAddFriend(msg, type);
                    }
                    break;
                }
                case 402: {
                    if (matchSocketBean.getId() == 4) {
                        FriendUtil.otherApplyAddFriend(msg, type);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private MessageListener messageListener;
    private PushListener pushListener;

    /**
     * Listeners are created lazily and kept in fields, so unregisterImListeners removes the very
     * instances that were registered under the same two keys.
     */
    private void registerImListeners() {
        ImChatManager.getInstance();
        if (messageListener == null) {
            messageListener = new MessageListener();
        }
        if (pushListener == null) {
            pushListener = new PushListener();
        }
        MessageDispatcher.getInstance().register(500, messageListener);
        MessageDispatcher.getInstance().register(2800100, pushListener);
    }

    private void unregisterImListeners() {
        // The null checks cover the case where registration never ran.
        if (messageListener != null) {
            MessageDispatcher.getInstance().unregister(500, messageListener);
        }
        if (pushListener != null) {
            MessageDispatcher.getInstance().unregister(2800100, pushListener);
        }
    }

    /**
     * 处理聊天匹配
     */
    private void handleChatMatch(MatchSocketBean matchSocketBean) {
        // An empty uuid_ posts a TextHolder with the match id. Otherwise, any open chat game is
        // told to finish, and the stored message for that uuid is reopened with the match id
        // passed on as tid.
        if (TextUtils.isEmpty(matchSocketBean.getMessage().getUuid_())) {
            EventBus.getDefault().post(new TextHolder(String.valueOf(matchSocketBean.getMessage().getMatchid_())));
        } else {
            EventBus.getDefault().post(new FinishChatBean());
            resumeChat(matchSocketBean.getMessage().getUuid_(), String.valueOf(matchSocketBean.getMessage().getMatchid_()));
        }
    }

    /**
     * 处理取消匹配
     */
    private void handleMatchCancel(MatchSocketBean matchSocketBean) {
        // An empty uuid_ posts a SearchTag event; otherwise, the stored message containing that
        // uuid is marked as finished by replayMessage.
        if (TextUtils.isEmpty(matchSocketBean.getMessage().getUuid_())) {
            EventBus.getDefault().post(new SearchTag());
        } else {
            replayMessage(matchSocketBean.getMessage().getUuid_());
        }
    }

    /**
     * 将该uuid对应的消息标记为结束游戏
     *
     * @param uuid
     */
    private void replayMessage(String uuid) {
        Cursor cursor = queryMessage(uuid);
        if (cursor == null || cursor.isClosed()) return;
        // Acts only when exactly one stored message contains the uuid; zero or several matches
        // change nothing.
        if (cursor.getCount() == 1) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            cursor.close();
            // An empty message text is skipped, and malformed JSON is printed and leaves the row
            // unchanged.
            if (TextUtils.isEmpty(message)) return;
            try {
                JSONObject messageObject = new JSONObject(message);
                //2:游戏中 3: 结束游戏
                updateMessageType(uuid, messageObject, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 恢复游戏，弹出游戏窗口
     *
     * @param uuid
     */
    public void resumeChat(String uuid, String tid) {
        Cursor cursor = queryMessage(uuid);
        if (cursor == null || cursor.isClosed()) return;
        // Exactly one matching row is required, as in replayMessage; the message text and friend
        // id are read from the first row, where queryMessage positioned the cursor.
        if (cursor.getCount() == 1) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            String friendId = cursor.getString(cursor.getColumnIndex("friendidmemberid"));
            cursor.close();
            //更新聊天匹配
            MeetTypeUtil.updataMeetType(friendId, 2);
            // The friend's meet type is set to 2 before this check, so it changes even when the
            // message text is empty and no game opens.
            if (TextUtils.isEmpty(message)) {
                return;
            } else {
                openGame(uuid, message, tid, friendId);
            }
        }
    }

    /**
     * Builds a GameBean from the stored message JSON, with missing keys becoming empty strings and
     * game_name filling both name and title. It then launches the game web view and marks the
     * stored message with type 2; a JSON error stops before either step.
     */
    private void openGame(String uuid, String msg, String tid, String friendId) {
        try {
            GameBean gameBean = new GameBean();
            JSONObject obj = new JSONObject(msg);
            gameBean.setGid(obj.optString("game_gid", ""));
            gameBean.setCover(obj.optString("game_img", ""));
            gameBean.setName(obj.optString("game_name", ""));
            gameBean.setTitle(obj.optString("game_name", ""));
            gameBean.setGurl(obj.optString("game_url", ""));
            gameBean.setLand(obj.optString("game_land", ""));
            gameBean.setGtype(obj.optString("game_type", ""));
            gameBean.setGameAppid(obj.optString("game_appid", ""));
            GameLauncher2.launchGameWebView(context, gameBean, tid, false, false, uuid, friendId, 0, false);
            updateMessageType(uuid, obj, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns every provider row whose message text contains the uuid anywhere (LIKE with % on
     * both sides), moved to the first row so callers can read it directly.
     */
    private Cursor queryMessage(String uuid) {
        //根据uuid获取该消息的报文
        ContentResolver cresolver = AppContextHolder.getInstance().getContext().getContentResolver();
        Cursor cursor = cresolver.query(IMPrivate.YxMessage.CONTENT_URI, null, "message like ?", new String[]{"%" + uuid + "%"}, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Writes type into the given JSON object itself. It then replaces the message column of every
     * row whose text contains the uuid with the updated JSON and sets update_screen_now to 0; a
     * JSON error skips the update.
     */
    public void updateMessageType(String uuid, JSONObject msgObj, int type) {
        try {
            msgObj.put("type", type);
            ContentValues cv = new ContentValues();
            cv.put("message", msgObj.toString());
            cv.put("update_screen_now", 0);
            ContentResolver cresolver = AppContextHolder.getInstance().getContext().getContentResolver();
            cresolver.update(IMPrivate.YxMessage.CONTENT_URI, cv, "message like ?", new String[]{"%" + uuid + "%"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleDeepLink() {
        Uri uri = getIntent().getData();
        if (null != uri) {
            // Forwards the whole launch URI to ArouseActivity only when its "type" query parameter
            // is present and non-empty; otherwise the intent data is ignored.
            if (uri.getQueryParameter("type") != null && !"".equals(uri.getQueryParameter("type"))) {
                Intent intent = new Intent(this, ArouseActivity.class);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }


    /**
     * Both helpers forward the raw socket frame unparsed and skip empty text.
     */
    private void postUserOut(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            EventBus.getDefault().post(new UserOutEventBean(msg));
        }
    }

    private void postBlacked(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            EventBus.getDefault().post(new BlackedEventBean(msg));
        }
    }

    /**
     * Both subscribers run on the main thread and switch to the message tab by simulating a tap;
     * the add-friend subscriber then opens AddFriendActivity on top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMessageList(ShowMessageListEventBean showMessageListEventBean) {
        clickMessageTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAddFriendPage(ShowAddFriendPageEventBean showAddFriendPageEventBean) {
        clickMessageTab();
        startActivity(new Intent(context, AddFriendActivity.class));
    }

    private void clickMessageTab() {
        if (bottomTabBar != null) {
            BottomTab[] bottomTabs = bottomTabBar.getBottomTabs();
            // Needs at least two tabs, because the second entry (index 1) is the one clicked; a
            // missing bar, array or entry makes this a no-op.
            if (bottomTabs != null && bottomTabs.length >= 2) {
                BottomTab bottomTab = bottomTabs[1];
                if (bottomTab != null) {
                    bottomTab.performClick();
                }
            }
        }
    }

    private void loginGameService() {
        // The member id is converted with String.valueOf and handed, together with the access
        // token, to SdkManager as the game session.
        String userId = String.valueOf(MemberBean.getInstance().getMemberid());
        String accessToken = MemberBean.getInstance().getAccessToken();
        SdkManager.getInstance().saveSession(userId, accessToken);
    }

    public void checkVersion() {
        new CheckVersion() {
            @Override
            public void onFinish(boolean success, String errorMsg, CheckVersionBean data) {
                // The update dialog opens only for a successful response with a non-null bean and
                // a non-empty download URL; any other result is silent.
                handleVersion(success, errorMsg, (CheckVersionBean) data);
            }

            public void handleVersion(boolean success, String errorMsg, CheckVersionBean bean) {
                if (success && bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                    new UpdateDialog(IndexActivity.this.context, com.valvivio.im.R.style.tips_dialog_trans, bean).show();
                }
            }
        }.loadVersion();
    }

    private void postInvitation(final String msg, final String matchId) {
        try {
            // Parsing runs on the io scheduler and delivery on the main thread. A null parse
            // result only completes, so nothing is posted; a parse exception reaches the error
            // consumer, which prints it.
            Observable.create(new ObservableOnSubscribe<NewUserInvitationBean>() {
                @Override
                public void subscribe(ObservableEmitter<NewUserInvitationBean> emitter) throws Exception {
                    NewUserInvitationBean invitationBean = new Gson().fromJson(msg, NewUserInvitationBean.class);
                    if (invitationBean != null) {
                        // The match id from the socket frame is copied onto the parsed bean before
                        // it is posted to EventBus.
                        invitationBean.setMatch_id(matchId);
                        emitter.onNext(invitationBean);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleInvitation((NewUserInvitationBean) o);
                }

                public void handleInvitation(NewUserInvitationBean bean) throws Exception {
                    EventBus.getDefault().post(bean);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断线重连
     */
    private void reconnectSocket() {
        // Does nothing before initSocket or after closeSocket. Otherwise, it recomputes the
        // address with the same host rules as initSocket and asks the existing client to
        // reconnect.
        if (socketClient != null) {
            if (ApiConfig.host.contains("test")) {
                socketUrl = HostSetting.resolve("wss://testkingws.example");
            } else if (ApiConfig.host.contains("chkb")) {
                socketUrl = HostSetting.resolve("wss://chkbkingws.example");
            }
            socketClient.reconnect(socketUrl, null);
        }
    }

    private void loadPopShopTips() {
        ConfigRequest configRequest = new ConfigRequest() {
            @Override
            public void onFinish(boolean success, String errorMsg, Object data) {
                handlePopShopTips(success, errorMsg, (PopShopTipsBean) data);

            }

            public void handlePopShopTips(boolean success, String errorMsg, PopShopTipsBean data) {
                // Only a successful response carrying gameVcUi is stored, serialized back to JSON
                // under the "gameVcUi" preference; other results leave the stored value as it was.
                if (success && data != null && data.getGameVcUi() != null && success) {
                    Gson gson = new Gson();
                    String gameVcToSting = gson.toJson(data.getGameVcUi());
                    PreferenceHelper.getInstance().putString("gameVcUi", gameVcToSting);
                }

            }
        };
        configRequest.start();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(EventBusBean event) {
        // Only event id 4003 is handled. The activity stops receiving EventBus events,
        // PrepareActivity is opened, and only then is the base handler called; other ids reach
        // neither.
        if (event.getId() == 4003) {
            EventBus.getDefault().unregister(this);
            Intent intent = new Intent(context, PrepareActivity.class);
            startActivity(intent);
            super.onEventMainThread(event);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMainThread(SystemEventBean event) {
        // On logout, the activity unregisters from EventBus, shows a toast and opens
        // PrepareActivity before the base handler runs; every other action goes straight to the
        // base handler.
        if (event.getAction() == SystemEventBean.Action.LOGOUT) {
            EventBus.getDefault().unregister(this);
            ToastUtil.show(this, ResUtil.getString(R.string.YXLOCALIZABLESTRING_1986));
            Intent intent = new Intent(context, PrepareActivity.class);
            startActivity(intent);
            super.onEventMainThread(event);
        } else {
            super.onEventMainThread(event);
        }
    }

    /*****************前后台切换事件***************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusChanged(EventAppStatusBean eventAppStatusBean) {
        // Pop-shop tips are reloaded on every status change; only a switch to the foreground also
        // reconnects the socket and refetches the invite configuration.
        if (eventAppStatusBean.getStatus() != EventAppStatusBean.Status.FOREGROUND) {
            loadPopShopTips();
        } else if (eventAppStatusBean.getStatus() == EventAppStatusBean.Status.FOREGROUND) {
            //socket长连接断线重连
            reconnectSocket();
            loadPopShopTips();
            InviteConfigManager.getInstance().fetchInviteConfig();
        }
    }

    /**
     * 更新好友申请数并显示消息提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseBean.Message result) {

        // apply_count is taken from the result only when total is positive and the Mine tab (index
        // 2) is not current. The message tips are turned on in every case, even for a null result.
        if (result != null && result.getTotal() > 0) {
            if (tabHost != null && tabHost.getCurrentTab() != 2) {
                apply_count = result.getApply_count();
            }
        }
        bottomTabBar.setMsgTipsVisiable(true);

    }


}
