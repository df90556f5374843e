/*
 * Hosts a game run by GameLauncher inside a FrameLayout and gathers what it needs before it can
 * start. Starting needs a user id and a game URL: when either is missing, getOpenKey fetches the
 * open key for gameId into userId, then getGameUrl loads the config holding the URL, and only then
 * does startGame add the launcher's view. Messages from the launcher and EventBus events pause or
 * resume the current PlayCardGameFragment or open the recharge screen, and notifyRechargeSuccess
 * reports back to the game. Callers supply setGameId and setLiveBean before a start and call
 * destroy to release the launcher.
 */
package tv.garvoza.cardgame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qintent.engine.runtime.GameLauncher;
import com.qintent.engine.runtime.GameLauncherCallback;
import com.yixia.base.toast.ToastUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.LogUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.cardgame.bean.OpenKeyBean;
import tv.garvoza.cardgame.fragment.PlayCardGameFragment;
import tv.garvoza.cardgame.request.OpenKeyCallback;
import tv.garvoza.play.R;
import tv.garvoza.play.activity.LiveSyceePayHalfActivity;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.request.ConfigRequest;
import tv.garvoza.play.util.NetworkUtil;

public class CardGameView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private FrameLayout frameLayout;
    private LinearLayout progressLayout;
    private CardGameProgressBar progressBar;
    private TextView progressText;

    private Button downloadButton;

    private Button redownloadButton;
    private LinearLayout downloadStateLayout;
    /**
     * Created by loadGame during initView; notifyRechargeSuccess and destroy check it for null
     * before use.
     */
    private GameLauncher gameLauncher;
    /**
     * Epoch milliseconds of the last accepted start attempt; it begins at 0, so the first attempt
     * always passes the throttle.
     */
    private long lastClickTime;

    private LiveBean liveBean;
    private String gameId;
    /**
     * Holds the open key returned for gameId, not an id supplied by the caller.
     */
    private String userId;
    private String gameUrl;
    /**
     * Snapshot of the local wallet taken when the game asks to pay.
     */
    private String walletBalance = "";

    public CardGameView(Context context) {
        super(context);
        initView(context);
    }

    public CardGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Throttled to one attempt every 2 seconds, and rejected with a toast when offline. If either
     * userId or gameUrl is empty, the whole open-key and config chain runs again, even if one of
     * them is already set.
     */
    private void startGameIfReady() {
        if (canTriggerClick()) {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2226));
                return;
            }
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(gameUrl)) {
                startGame();
            } else {
                getOpenKey();
            }
        }
    }

    /**
     * Order matters: the layout must be inflated before bindViews finds its children, and loadGame
     * must create gameLauncher before startGameIfReady can reach startGame. In the constructor
     * gameId is still null, so no attempt is made here; the owner fetches the open key once it is set.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_card_game, this);
        bindViews();
        setListeners();
        initExtra();
        loadGame();
        if (!TextUtils.isEmpty(gameId)) {
            startGameIfReady();
        }
    }

    private void bindViews() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        progressBar = (CardGameProgressBar) findViewById(R.id.cgprogress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        downloadButton = (Button) findViewById(R.id.btn_download);
        redownloadButton = (Button) findViewById(R.id.btn_redownload);
        downloadStateLayout = (LinearLayout) findViewById(R.id.ll_download_state);
    }

    private void setListeners() {
        downloadButton.setOnClickListener(this);
        redownloadButton.setOnClickListener(this);
    }

    private void initExtra() {
    }

    public void loadGame() {
        initGameLauncher();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Id 279 is treated as a completed recharge, which resumes the fragment and tells the
        // game; id 289 pauses the fragment, the same as launcher message "03".
        if (eventBusBean.getId() == 279) {
            notifyRechargeSuccess();
        } else if (eventBusBean.getId() == 289) {
            updateFragmentState(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object is registered twice, so repeated attaches are guarded
        // here and the unregister on detach is guarded the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initGameLauncher() {
        // The casts require this view to be created with an Activity context; any other Context
        // throws ClassCastException here during construction.
        GameLauncher.init((Activity) context);

        gameLauncher = new GameLauncher();
        gameLauncher.setCallback((Activity) context, new GameLauncherCallback() {

            @Override
            public void onLoadGameStart(String arg0) {
            }

            @Override
            public void onLoadGameSuccess(String arg0) {

            }

            @Override
            public void onLoadGameFailure(String arg0) {
            }

            @Override
            public void onReceiveMessageFromGameLauncher(String type, String sting) {
                // Type "02" opens the recharge activity and "03" pauses the fragment; every type,
                // handled or not, is logged afterwards.
                if ("02".equals(type)) {
                    walletBalance = String.valueOf(WalletBean.getLocalPopWallet());
                    Intent intent = new Intent(context, LiveSyceePayHalfActivity.class);
                    context.startActivity(intent);
                } else if ("03".equals(type)) {
                    updateFragmentState(false);
                }
                LogUtil.log("CardGameView", "onReceiveMessageFromGameLauncher, type: " + type + ", content: " + sting);
            }
        });
    }

    /**
     * Acts 500 ms later and only when the context is a CardGameActivity whose current fragment is
     * a PlayCardGameFragment; true resumes it and false pauses it.
     */
    private void updateFragmentState(final boolean resume) {
        try {
            frameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context != null && context instanceof CardGameActivity) {
                        CardGameActivity activity = (CardGameActivity) context;

                        if (resume) {
                            PlayCardGameFragment fragment = (PlayCardGameFragment) activity.getCurrentFragment();
                            fragment.resume();
                        } else {
                            PlayCardGameFragment fragment = (PlayCardGameFragment) activity.getCurrentFragment();
                            fragment.pause();
                        }
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startGame() {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", this.userId);
        // liveBean must already be set through setLiveBean, or this dereference throws.
        bundle.putString("DeviceId", liveBean.getScid());
        // The progress layout is hidden before the launcher's view is added, so the game view
        // takes its place inside frameLayout.
        progressLayout.setVisibility(View.GONE);
        View view = gameLauncher.startGameWithGameKey("000000", this.gameUrl, bundle);
        frameLayout.addView(view);
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs asynchronously: on success with a non-empty key it stores the key in userId and chains
     * into getGameUrl; on any failure it shows the server message as a toast and stops.
     */
    public void getOpenKey() {
        OpenKeyCallback callback = new OpenKeyCallback() {
            @Override
            public void onFinish(boolean success, String msg, Object object) {
                handleOpenKeyResult(success, msg, (OpenKeyBean) object);
            }

            public void handleOpenKeyResult(boolean success, String msg, OpenKeyBean openKeyBean) {
                if (success && openKeyBean != null && !TextUtils.isEmpty(openKeyBean.getOpenkey())) {
                    userId = openKeyBean.getOpenkey();
                    getGameUrl ();
                } else {
                    ToastUtil.show(context, msg);
                }
            }

        };
        callback.execute(gameId);
    }

    private void getGameUrl () {
        ConfigRequest request = new ConfigRequest() {
            @Override
            public void onFinish(boolean success, String msg, Object object) {
                handleConfigResult(success, msg, (PopShopTipsBean) object);
            }

            public void handleConfigResult(boolean success, String msg, PopShopTipsBean bean) {
                if (success && bean != null && bean.getZhwApiConfig() != null) {
                    if (success) {
                        // The URL is taken from the config as is and startGame runs at once, with
                        // no empty check like the one in startGameIfReady.
                        gameUrl = bean.getZhwApiConfig().getDoudizhu_update_url();
                        startGame();
                    }
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        };
        request.start();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    /**
     * Does nothing until loadGame has created the launcher; otherwise it schedules a fragment
     * resume and sends type "3" to the game straight away.
     */
    public void notifyRechargeSuccess() {
        if (gameLauncher != null) {
            updateFragmentState(true);
            gameLauncher.onReceiveMessageWithType("3", "recharge success");
        }
    }


    /**
     * EventBus registration is not touched here; onDetachedFromWindow removes it.
     */
    public void destroy() {
        LogUtil.log("CardGameView", "onDestroy");
        if (gameLauncher != null) {
            gameLauncher.destroy();
        }
    }


    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * With lastClickTime at 10000, a call at 11500 is rejected because 1500 is not over 2000 and
     * the stamp stays; a call at 12001 is accepted and stamps 12001.
     */
    private boolean canTriggerClick() {
        boolean canClick = false;
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            canClick = true;
        }
        return canClick;
    }
}
