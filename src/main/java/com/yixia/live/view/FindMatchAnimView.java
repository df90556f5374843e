/*
 * Runs one match search at a time behind a start button. A tap starts a pulse animation and a
 * MatchMember request with the chosen sex and age ids; the answer's tick arms a timeout on the
 * main thread, which sends CancelMatchMember and stops the search. Events from the default
 * EventBus end the wait: a LabelHolder with a value fetches the pair through MatchInfo, stores it
 * in the static lastMatch and reports the running count to the callback, while a SearchSuggestion
 * stops the search with the no-match text. The matching flag is the state every path checks, and
 * release must be called to leave the bus.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.game.match.CancelMatchMember;
import com.yixia.live.game.match.MatchInfo;
import com.yixia.live.game.match.MatchMember;
import com.yixia.live.model.LabelHolder;
import com.yixia.live.model.SearchSuggestion;
import com.yixia.privatechat.bean.ToMatchBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.live.R;

/**
 * Find match: a tap asks the server for a member with the sex / age filter (match_member); the
 * answer's tick is how many seconds to wait. The match socket then announces the match id (type
 * 100), whose two sides are fetched (match_info) and kept for FoundMatchSucceedView; type 104 or
 * the end of the wait stops the search (cancel_match_member on timeout).
 */
public class FindMatchAnimView extends LinearLayout {

    public interface AnimCallback {
        void onMatchSucceed(int count);
    }

    /**
     * Static, so one stored match is shared by every instance and outlives release;
     * FoundMatchSucceedView.startAnim reads it through getLastMatch.
     */
    private static MatchSucceedBean lastMatch;

    /**
     * Bound to the main looper, so the timeout always runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView startButton;
    private final TextView statusText;
    private ChooseFilterBean mChooseFilterBean = new ChooseFilterBean();
    private AnimCallback callback;
    /**
     * True from the tap until stopMatching; callbacks and events check it, so answers that arrive
     * after a stop are dropped.
     */
    private boolean matching;
    /**
     * Counts the matches found since this view was built; the first success reports 1.
     */
    private int count;

    /**
     * Runs tick seconds after the server accepted the request. The cancel request's result is
     * ignored, and the UI resets with the no-match text either way.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            new CancelMatchMember() {
                @Override
                public void onFinish(boolean success, String msg, Object data) {
                }
            }.send();
            stopMatching(getContext().getString(R.string.live_match_none));
        }
    };

    public FindMatchAnimView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        startButton = new TextView(context);
        startButton.setText(R.string.live_match_start);
        startButton.setTextColor(Color.WHITE);
        startButton.setBackgroundColor(Color.rgb(0xFF, 0x8A, 0x00));
        startButton.setGravity(Gravity.CENTER);
        startButton.setPadding(48, 24, 48, 24);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startMatching();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        statusText = new TextView(context);
        statusText.setTextColor(Color.DKGRAY);
        statusText.setPadding(0, 24, 0, 0);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The bus keeps a reference to this view until release unregisters it.
        EventBus.getDefault().register(this);
    }

    /** The match found last, as match_info answered it. */
    public static MatchSucceedBean getLastMatch() {
        return lastMatch;
    }

    public void setFindMatchAnimCallback(AnimCallback callback) {
        this.callback = callback;
    }

    public void setmChooseFilterBean(ChooseFilterBean chooseFilterBean) {
        this.mChooseFilterBean = chooseFilterBean;
    }

    private void startMatching() {
        // A second tap during a search is ignored; the button is also disabled below.
        if (matching) {
            return;
        }
        matching = true;
        startButton.setEnabled(false);
        statusText.setText(R.string.live_matching);
        // Pulses the button between 100% and 115% about its centre, 600 ms each way, until
        // stopMatching clears it.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        startButton.startAnimation(pulse);
        new MatchMember() {
            @Override
            public void onFinish(boolean success, String msg, ToMatchBean bean) {
                // The search may have been stopped by a SearchSuggestion event or by release
                // before the server answered; the answer is then dropped and no timeout is armed.
                if (!matching) {
                    return;
                }
                if (success && bean != null) {
                    // tick is in seconds, so a tick of 30 posts the timeout 30000 ms ahead; the
                    // long literal keeps the product in long arithmetic.
                    handler.postDelayed(timeout, bean.getTick() * 1000L);
                } else {
                    stopMatching(msg);
                }
            }
        }.send(String.valueOf(mChooseFilterBean.getSexType().getId()),
                String.valueOf(mChooseFilterBean.getAgeType().getId()));
    }

    /**
     * Resets every part of a search: the flag, the pending timeout, the pulse and the button. An
     * empty message clears the status line.
     */
    private void stopMatching(String message) {
        matching = false;
        handler.removeCallbacks(timeout);
        startButton.clearAnimation();
        startButton.setEnabled(true);
        statusText.setText(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFound(LabelHolder holder) {
        // Events outside a search, or without a value, are ignored.
        if (!matching || holder == null || TextUtils.isEmpty(holder.getValue())) {
            return;
        }
        // Disarms the timeout first, so the wait cannot cancel the match while MatchInfo is
        // fetching it; matching stays true until that answer arrives.
        handler.removeCallbacks(timeout);
        new MatchInfo() {
            @Override
            public void onFinish(boolean success, String msg, MatchSucceedBean bean) {
                if (success && bean != null && bean.getEnemy() != null) {
                    // Stored before the callback runs, because the callback's receiver reads it
                    // through getLastMatch.
                    lastMatch = bean;
                    stopMatching("");
                    count++;
                    if (callback != null) {
                        callback.onMatchSucceed(count);
                    }
                } else {
                    // A failed fetch, or one with no enemy, ends the search and shows the message
                    // both in the status line and as a toast.
                    stopMatching(msg);
                    ToastUtil.show(getContext(), msg);
                }
            }
        }.send("0", holder.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFailed(SearchSuggestion failed) {
        // Only a running search is stopped, so a late event does not overwrite the status line.
        if (matching) {
            stopMatching(getContext().getString(R.string.live_match_none));
        }
    }

    public void release() {
        matching = false;
        handler.removeCallbacks(timeout);
        // The check lets release be called more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
