/*
 * Prepare screen for a game match. initData reads the GameBean from the "bean" argument, findView
 * and initView show its title and cover, and the start button sends a match request. The
 * BaseFragment hooks must run initData before initView, because initView reads gameBean. While a
 * request is pending the button stays disabled; on success the listener gets the answer's tick and
 * the game title, and on failure a toast shows the server's message.
 */
package com.yixia.live.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.toast.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.game.match.Match;
import com.yixia.privatechat.bean.ToMatchBean;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.live.R;

/**
 * Before a PK match: shows the game and asks the server for a random opponent (match with no
 * target). The answer's tick, the seconds to wait, starts the search screen through
 * OnMatchStartListener.
 */
public class GamePKPrepareFragment extends BaseFragment {

    /**
     * modeId receives the match answer's tick, as requestMatch passes it.
     */
    public interface OnMatchStartListener {
        void onMatchStart(int modeId, String modeName);
    }

    private GameBean gameBean;
    private OnMatchStartListener onMatchStartListener;
    private SimpleDraweeView coverView;
    private TextView titleText;
    private TextView startButton;

    public static GamePKPrepareFragment newInstance() {
        return new GamePKPrepareFragment();
    }

    public void setOnMatchStartListener(OnMatchStartListener onMatchStartListener) {
        this.onMatchStartListener = onMatchStartListener;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_pk_prepare;
    }

    @Override
    protected void initData() {
        // Needs arguments holding a Serializable GameBean under "bean"; newInstance sets no
        // arguments, so the caller must add them before the fragment starts.
        gameBean = (GameBean) getArguments().getSerializable("bean");
    }

    @Override
    protected void findView() {
        coverView = (SimpleDraweeView) rootView.findViewById(R.id.iv_game_cover);
        titleText = (TextView) rootView.findViewById(R.id.tv_game_title);
        startButton = (TextView) rootView.findViewById(R.id.tv_start_match);
    }

    @Override
    protected void initView() {
        titleText.setText(gameBean.getTitle());
        // The cover is optional; with an empty cover the view keeps whatever it shows by default.
        if (!TextUtils.isEmpty(gameBean.getCover())) {
            coverView.setImageURI(Uri.parse(gameBean.getCover()));
        }
    }

    @Override
    protected void setListener() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMatch();
            }
        });
    }

    private void requestMatch() {
        // Disabled until onFinish runs, so a second tap can't send a second request.
        startButton.setEnabled(false);
        new Match() {
            @Override
            public void onFinish(boolean success, String message, ToMatchBean bean) {
                // Re-enabled on both outcomes, so the user can try again after a failure.
                startButton.setEnabled(true);
                if (success && bean != null) {
                    if (onMatchStartListener != null) {
                        // With no listener set, a successful match goes nowhere.
                        onMatchStartListener.onMatchStart(bean.getTick(), gameBean.getTitle());
                    }
                } else {
                    ToastUtil.show(getContext(), message);
                }
            }
        }.send(gameBean.getGameAppid(), "1", "", "", 0);
    }
}
