/*
 * Splash screen that starts app-wide setup while shown and then opens PrepareActivity after a
 * delay. initApplication initializes ZegoManager and fires several config requests whose callbacks
 * save values into preferences and LivePlayConfig. scheduleJump queues the jump message on the
 * handler. The advertising view can replace that delay once. onStop and onDestroy clear the queued
 * message, so no jump happens once the screen has left the foreground.
 */
package com.yixia.live.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.live.support.InviteConfigManager;
import com.yixia.live.utils.ConfigPrefs;
import com.yixia.live.view.AdvertisingShowView;
import com.yixia.liveplay.config.LivePlayConfig;

import tv.garvoza.live.R;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.request.ConfigRequest;
import tv.garvoza.play.request.UserConfigRequest;
import tv.garvoza.play.zego.ZegoManager;

public class SplashActivity extends com.valvivio.framework.basic.SplashActivity {

    private AdvertisingShowView advertisingView;

    /**
     * Message id for the delayed jump; both scheduleJump and the ad delay post it, and
     * onDelayReady removes any pending one before posting its own.
     */
    private final int jumpMessageWhat = 17;

    /**
     * Created with the activity on the main thread, so messages run there and openPrepareActivity
     * can start the next screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public synchronized boolean handleMessage(Message msg) {
            if (msg.what == jumpMessageWhat) {
                openPrepareActivity();
            }
            return true;
        }
    });

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onFindView() {
        advertisingView = (AdvertisingShowView) findViewById(R.id.advertising_view);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onSetListener() {
        advertisingView.setActionListener(new AdvertisingShowView.OnActionListener() {

            // Guards against repeated ad callbacks, so only the first delay replaces the pending
            // jump. E.g. with the default 1500 ms queued, a first report of 3000 ms moves the jump
            // to 3000 ms after that call, and later reports are ignored.
            private boolean delayScheduled;

            @Override
            public void onDelayReady(long delay) {
                if (!delayScheduled) {
                    handler.removeMessages(jumpMessageWhat);
                    handler.sendEmptyMessageDelayed(jumpMessageWhat, delay);
                    delayScheduled = true;
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Removes all queued messages so the handler cannot open PrepareActivity after this
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void scheduleJump() {
        handler.sendEmptyMessageDelayed(jumpMessageWhat, 1500);
    }

    @Override
    protected void initApplication(Application application) {
        super.initApplication(application);
        // A ZegoManager init failure is caught so the config requests below still start.
        try {
            initZegoSdk(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadUserConfig();
        loadPopShopTips();
        loadHjskConfig();
        // 加载游戏ui配置
        loadGameVcUi();

        InviteConfigManager.getInstance().fetchInviteConfig();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground cancels the pending jump and stops the ad.
        handler.removeCallbacksAndMessages(null);
        if (advertisingView != null) {
            advertisingView.stop();
        }
    }

    private void initZegoSdk(Application application) {
        ZegoManager.getInstance().init(application);
    }

    /**
     * 获取用户配置参数
     */
    private void loadUserConfig() {
        UserConfigRequest userConfigRequest = new UserConfigRequest(context);
        userConfigRequest.request();
    }

    private void loadPopShopTips() {
        ConfigRequest request = new ConfigRequest<PopShopTipsBean>() {
            @Override
            public void onFinish(boolean isSuccess, String result, PopShopTipsBean t) {
                handlePopShopTips(isSuccess, result, t);
            }

            public void handlePopShopTips(boolean isSuccess, String result, PopShopTipsBean t) {
                // A failed request or a missing zhw config leaves every stored value unchanged.
                if (!isSuccess || t == null) {
                    return;
                }
                if (t.getZhwApiConfig() == null) {
                    return;
                }
                if (isSuccess) {
                    String apopcoinShopAddress = t.getZhwApiConfig().getApopcoinShopAddress();
                    PreferenceHelper.getInstance().putString("popCoinShop", apopcoinShopAddress);
                    ConfigPrefs.saveString("sportShopAddress", t.getZhwApiConfig().getSportShopAddress());
                    String syceeAddress = t.getZhwApiConfig().getYuanbao_instruction_url();
                    PreferenceHelper.getInstance().putString("syceeAddress", syceeAddress);
                    ConfigPrefs.saveString("answerCover", t.getZhwApiConfig().getGold_cover());
                    ConfigPrefs.saveInt("everyday_card", t.getZhwApiConfig().getEveryday_card());
                    ConfigPrefs.saveInt("landlord_task_on", t.getZhwApiConfig().getLandlord_task_on());
                    // The two bind switches go into their own preferences file, written with
                    // apply, which saves in the background.
                    SharedPreferences preferences = SplashActivity.this.getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("thirdBindSwitch", t.getZhwApiConfig().getThirdBindSwitch());
                    editor.putInt("indexBindphoneSwitch", t.getZhwApiConfig().getIndexBindphoneSwitch());
                    editor.apply();
                }
            }
        };
        request.start();
    }

    private void loadGameVcUi() {
        ConfigRequest request = new ConfigRequest<PopShopTipsBean>() {
            @Override
            public void onFinish(boolean isSuccess, String result, PopShopTipsBean t) {
                handleGameVcUi(isSuccess, result, t);
            }

            public void handleGameVcUi(boolean isSuccess, String result, PopShopTipsBean t) {
                if (!isSuccess || t == null) {
                    return;
                }
                if (t.getGameVcUi() == null) {
                    return;
                }
                if (isSuccess) {
                    // The game UI config object is serialized with Gson so it can be kept as a
                    // string in preferences.
                    String gameVcUiStr = new Gson().toJson(t.getGameVcUi());
                    PreferenceHelper.getInstance().putString("gameVcUi", gameVcUiStr);
                }
            }
        };
        request.start();
    }

    private void openPrepareActivity() {
        Intent intent =new Intent(context,PrepareActivity.class);
        // Forwards the launch intent's data URI so a link that opened the app reaches
        // PrepareActivity, then closes the splash so back does not return to it.
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    private void loadHjskConfig() {
        ConfigRequest request = new ConfigRequest<PopShopTipsBean>() {
            @Override
            public void onFinish(boolean isSuccess, String result, PopShopTipsBean t) {
                handleHjskConfig(isSuccess, result, t);
            }

            public void handleHjskConfig(boolean isSuccess, String result, PopShopTipsBean t) {
                if (!isSuccess || t == null) {
                    return;
                }
                if (t.getHjskApiConfig() == null) {
                    return;
                }
                // Only a value of exactly 1 enables useAgoraSignal; 0 or any other value disables
                // it. syceeAddress is also written by loadPopShopTips, so whichever response
                // arrives last decides the stored value.
                LivePlayConfig.useAgoraSignal = t.getHjskApiConfig().getUse_agora_signal() == 1;
                LivePlayConfig.goldLiveCountdown = t.getHjskApiConfig().getGold_live_countdown();
                String syceeAddress = t.getHjskApiConfig().getYuanbao_instruction_url();
                PreferenceHelper.getInstance().putString("syceeAddress", syceeAddress);
            }
        };
        request.start();
    }
}
