/*
 * Runs the screen for finding a game opponent. The host calls startMatch to begin a countdown with
 * radar animations and looping wait audio. EventBus events then report either a match id or a
 * failure. A match id triggers a MatchInfo request. On success a result animation plays, and when
 * it ends the game web view opens and the activity finishes. Cancel, back and exit send a
 * CancelMatch request, guarded by a flag so only one is sent per match attempt. Cancel and exit
 * also reset the view. The handler-driven countdown, the media player and the EventBus
 * registration are released in onDestroy.
 */
package com.yixia.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.toast.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.model.LabelHolder;
import com.yixia.live.model.SearchSuggestion;
import com.yixia.live.model.SearchTag;
import com.yixia.live.game.match.CancelMatch;
import com.yixia.live.game.match.MatchInfo;
import com.yixia.live.support.MusicPlayer;
import com.yixia.live.utils.AvatarLoader;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.view.FoundSucceedView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.view.DiffuseView;

/**
 * 匹配
 */
public class GamePKFoundFragment extends BaseFragment {

    private ImageView backButton;
    private TextView cancelButton;
    private RelativeLayout foundingLayout;
    private DiffuseView diffuseView;
    private ImageView scanView;
    private TextView countdownText;
    private TextView titleText;
    private TextView tipsText;
    private TextView describeText;
    private SimpleDraweeView headView;
    private ImageView sexView;
    private TextView gameNameText;
    private RelativeLayout succeedLayout;

    /**
     * Set only from onHiddenChanged and false until then; match-found and match-failed events are
     * ignored while it is false.
     */
    private boolean visible;
    private boolean inviteMode;
    private GameBean gameBean;
    private String appId; //游戏
    private String matchId;
    private String opponentId;
    /**
     * Set once a cancel request is sent and cleared only by startMatch, so repeated cancel, back
     * or exit taps send at most one request per attempt.
     */
    private boolean requesting;
    private int countdown; //倒计时

    /**
     * Each countdownMsg message advances the countdown by one step; tickCountdown schedules the
     * next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownMsg) {
                //匹配倒计时
                tickCountdown();
            }
        }
    };
    /**
     * Read only when messages are sent or handled, so the handler can use it even though it is
     * declared after the handler.
     */
    private int countdownMsg = 17;
    private SimpleDateFormat timeFormat;

    /**
     * Created lazily by startMatchTimer and reused for both the wait loop and the success sound.
     */
    private MusicPlayer matchManager;
    private MatchCancelCallback cancelCallback;

    public interface MatchCancelCallback {
        void onCancel();
    }

    public GamePKFoundFragment() {
    }

    public static GamePKFoundFragment newInstance() {
        return new GamePKFoundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers in onCreateView and unregisters in onDestroy; the check avoids registering
        // twice if the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_pk_found;
    }

    @Override
    protected void initData() {
        // Requires a serializable GameBean under "bean" in the arguments; its app id is sent with
        // both the match-info and cancel requests.
        gameBean = (GameBean) getArguments().getSerializable("bean");
        appId = String.valueOf(gameBean.getGameAppid());
        timeFormat = new SimpleDateFormat("mm:ss");
    }

    @Override
    protected void findView() {
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        cancelButton = (TextView) rootView.findViewById(com.yixia.mars.R.id.tv_cancel);
        foundingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_foungding);
        diffuseView = (DiffuseView) rootView.findViewById(R.id.diffuseView);
        scanView = (ImageView) rootView.findViewById(R.id.iv_scan);
        countdownText = (TextView) rootView.findViewById(R.id.tv_txt_down);
        titleText = (TextView) rootView.findViewById(R.id.tv_founding_title);
        tipsText = (TextView) rootView.findViewById(R.id.tv_down_tips);
        describeText = (TextView) rootView.findViewById(R.id.tv_describe);
        gameNameText = (TextView) rootView.findViewById(R.id.game_name);
        headView = (SimpleDraweeView) rootView.findViewById(R.id.iv_head);
        sexView = (ImageView) rootView.findViewById(R.id.iv_sex);
        succeedLayout = (RelativeLayout) rootView.findViewById(R.id.layout_found_succeed);
    }

    @Override
    protected void initView() {
        AvatarLoader.showAvatar(MemberBean.getInstance(), headView);
        gameNameText.setText(gameBean.getTitle());
        // Passes the sex value as a string so updateSex can match "1" or "2"; any other value
        // leaves the icon as the layout defines it.
        updateSex(String.valueOf(MemberBean.getInstance().getSex()));
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMatch();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes pending ticks so the handler does not update views after the fragment is
        // destroyed.
        handler.removeMessages(countdownMsg);
        if (null != matchManager) {
            matchManager.release();
        }
    }

    /**
     * 取消Match请求匹配，更新状态
     */
    private void cancelMatch() {
        // The host is notified before the cancel request and view reset.
        if (null != cancelCallback) {
            cancelCallback.onCancel();
        }
        requestCancel(true);
        resetState();
    }

    /**
     * 请求后台，清楚未结束的Match请求
     */
    private void exitPage() {
        // Passes true so the cancel request carries the exit flag "1".
        requestCancel(true);
        resetState();
        getActivity().finish();
    }

    /**
     * 重置界面状态
     */
    private void resetState() {
        // Clears the opponent id so a later cancel does not send the previous opponent; the result
        // view is removed and the searching layout shown again.
        opponentId = "";
        stopDiffuse();
        handler.removeMessages(countdownMsg);
        foundingLayout.setVisibility(View.VISIBLE);
        succeedLayout.removeAllViews();
        if (null != matchManager) {
            matchManager.stop();
        }
    }

    /**
     * 匹配正式推送，显示匹配相关界面
     */
    private void showMatchSuccess(final MatchSucceedBean match) {
        // The radar and scan animations stop, and the searching layout is hidden before the result
        // view is added to succeedLayout.
        stopDiffuse();
        foundingLayout.setVisibility(View.GONE);
        FoundSucceedView foundSucceedView = new FoundSucceedView(context);
        foundSucceedView.setAnimEndListener(new FoundSucceedView.AnimEndListener() {
            @Override
            public void onEnd() {
                // Without enemy data, the game opens as a non-robot match with opponent id "0"; a
                // robot value of 1 marks a robot opponent.
                boolean rebot = false;
                String openId = "0";
                if (null != match && match.getEnemy() != null) {
                    rebot = match.getEnemy().getRobot() == 1;
                    openId = match.getEnemy().getMemberId();
                }
                GameLauncher2.launchGameWebView(context, gameBean, matchId, rebot,
                        inviteMode, "", openId, 4, true);
                getActivity().finish();
            }
        });
        // Plays the success sound once, replacing the looping wait audio on the same player.
        startMatchTimer(R.raw.match_sucess, false);
        succeedLayout.addView(foundSucceedView);
        foundSucceedView.showMatch(match);
    }

    private void stopDiffuse() {
        diffuseView.stop();
        scanView.clearAnimation();
    }

    /**
     * Entry point for the host; resets the cancel guard, then starts animations, the first tick
     * and the looping wait sound.
     */
    public void startMatch(int limitsTime, String des) {
        requesting = false;
        countdown = limitsTime;
        diffuseView.start();
        setDescribe(des);
        showMatching();
        tickCountdown();
        startScanAnim();
        startMatchTimer(R.raw.match_wait, true);
    }

    /**
     * 设置匹配描述
     */
    private void setDescribe(String des) {
        describeText.setText(des);
    }

    /**
     * 匹配中扫描动画
     */
    private void startScanAnim() {
        // Spins the scan image counterclockwise around its own center, one full turn every 3
        // seconds, with no end.
        RotateAnimation tranAnim = new RotateAnimation(0, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        tranAnim.setDuration(3000);
        tranAnim.setRepeatCount(Animation.INFINITE);
        tranAnim.setInterpolator(new LinearInterpolator());
        scanView.setVisibility(View.VISIBLE);
        scanView.startAnimation(tranAnim);
    }

    /**
     * 计时
     */
    private void tickCountdown() {
        // Counts down once per tick, e.g. starting at 3 shows 00:03, 00:02, 00:01 about 995 ms
        // apart, then the next tick sees 0 and shows failure.
        if (countdown == 0) {
            //匹配失败
            handler.removeMessages(countdownMsg);
            showMatchFailed();
        } else {
            // The current value is shown before it is decremented, so the first tick shows the
            // full limit.
            showCountdown(countdown--);
            handler.sendEmptyMessageDelayed(countdownMsg, 995);
        }
    }

    /**
     * 显示倒计时文本
     */
    private void showCountdown(int count) {
        // Seconds become milliseconds from the epoch, and only minutes and seconds are formatted,
        // e.g. 90 gives "01:30".
        String time = timeFormat.format(new Date(count * 1000));
        countdownText.setText(time);
    }

    /**
     * 显示匹配失败
     */
    private void showMatchFailed() {
        titleText.setText(ResUtil.getString(R.string.app_game_pk_txt_tips_failed));
        scanView.clearAnimation();
        scanView.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        describeText.setVisibility(View.GONE);
        countdownText.setText("");
        if (null != matchManager) {
            matchManager.stop();
        }
        ToastUtil.show(context, ResUtil.getString(R.string.app_game_pk_tips_failed_toast));
    }


    private void showMatching() {
        titleText.setText(ResUtil.getString(R.string.app_game_pk_founding));
        tipsText.setVisibility(View.VISIBLE);
        describeText.setVisibility(View.VISIBLE);
    }

    private void updateSex(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            if ("1".equals(sex)) {
                sexView.setImageResource(R.drawable.sex_men);
                sexView.setVisibility(View.VISIBLE);
            } else if ("2".equals(sex)) {
                sexView.setImageResource(R.drawable.sex_woman);
                sexView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A LabelHolder with a non-empty value carries the match id; empty or null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMatchSuccess(LabelHolder holder) {
        Log.d("pkmatch", "onEventMatchSuccess" + holder);
        if (null != holder && !TextUtils.isEmpty(holder.getValue())) {
            onMatchFound(holder.getValue());
        }
    }

    /**
     * Any SearchSuggestion event is handled as a failed match, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventMatchFailed(SearchSuggestion object) {
        Log.d("pkmatch", "onEventMatchFailed");
        handleMatchFailed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventOverAndLeave(SearchTag event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Setting the flag here is the only way match events become enabled.
        visible = !hidden;
    }

    /**
     * 处理匹配失败
     */
    private void handleMatchFailed() {
        // Stops the countdown before showing failure so a pending tick cannot show the failure
        // state a second time.
        if (visible) {
            handler.removeMessages(countdownMsg);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMatchFailed();
                }
            });
        }
    }

    /**
     * 已经匹配到对手，获取对手信息
     */
    private void onMatchFound(String result) {
        Log.d("pkmatch", "getMetchedInfo:DownTime" + isVisible() + ":" + visible);
        // The match id is stored before the info request, because both the info request and a
        // later cancel send it.
        if (visible) {
            handler.removeMessages(countdownMsg);
            matchId = result;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestMatchedInfo();
                }
            });
        }
    }

    /**
     * 获取匹配信息
     */

    private void requestMatchedInfo() {

        new MatchInfo() {
            @Override
            public void onFinish(boolean success, String message, MatchSucceedBean obj) {
                if (success) {
                    Log.d("pkmatch", "getMetchedInfo:Success");
                    // On success the enemy id, if present, is kept for a later cancel request.
                    opponentId = (null != obj && obj.getEnemy() != null) ? obj.getEnemy().getMemberId() : "";
                    showMatchSuccess(obj);
                } else {
                    Log.d("pkmatch", "getMetchedInfo:Failed");
                    ToastUtil.show(context, message);
                }
            }
        }.send(appId, matchId);
    }

    /**
     * 发送取消Match请求
     */
    private void requestCancel(final boolean isexit) {
        // The exit flag is sent as "1" when isexit is true and as an empty string otherwise.
        if (!requesting) {
            requesting = true;
            new CancelMatch() {

                @Override
                public void onFinish(boolean success, String message, Object o) {
                }
            }.send(appId, matchId, opponentId, "", isexit ? "1" : "");
        }
    }

    public void onBackPressed() {
        // Back sends the cancel without the exit flag and leaves the view state unchanged.
        requestCancel(false);
    }

    public void setCancelCallback(MatchCancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    private void startMatchTimer(int resid, boolean loop) {
        if (null == matchManager) {
            matchManager = new MusicPlayer();
        }
        // Playback uses the fragment's current context; loop decides whether the sound repeats.
        matchManager.play(getContext(), resid, loop, null);
    }

}
