/*
 * Shows the signed-in user's profile card and coin balance, with rows that each open a separate
 * screen. showUserInfo and loadWallet run again on every onStart, so values changed on other
 * screens appear when the user returns. One click listener routes every row by view id, and both
 * recharge entries lead to the same pay screen.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.activity.AboutActivity;
import com.yixia.live.activity.FeedbackActivity;
import com.yixia.live.activity.FriendListActivity;
import com.yixia.live.activity.PopCoinPayActivity;
import com.yixia.live.activity.SettingActivity;
import com.yixia.live.utils.AvatarLoader;
import com.yixia.live.utils.GameLauncher2;
import com.valvivio.gift.request.WalletRequest;
import com.valvivio.gift.util.CoinFormatter;

import java.util.Locale;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.live.R;
import tv.garvoza.play.util.NetworkUtil;
import tv.yixia.login.activity.ChangeSettingActivity;

/**
 * Mine fragment
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private TextView userIdView;
    private RelativeLayout popcoinLayout;
    private TextView popcoinCountView;
    private RelativeLayout speakLayout;
    /**
     * 关于我们
     */
    private RelativeLayout aboutLayout;
    private RelativeLayout settingLayout;
    /**
     * Filled once from MemberBean in initData if it is still null.
     */
    private MemberBean member;
    private RelativeLayout developLayout;
    private RelativeLayout friendLayout;
    private RelativeLayout rechargeLayout;
    private TextView goldView;


    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findView() {
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.head_icon);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        popcoinLayout = (RelativeLayout) rootView.findViewById(R.id.popcoin_layout);
        popcoinCountView = (TextView) rootView.findViewById(R.id.tv_popcoin_count);
        speakLayout = (RelativeLayout) rootView.findViewById(R.id.speak_layout);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.about_layout);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout);
        developLayout = (RelativeLayout) rootView.findViewById(R.id.develop_layout);
        rechargeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_racharge_title);
        goldView = (TextView) rootView.findViewById(R.id.tv_gold);
        friendLayout = (RelativeLayout) rootView.findViewById(R.id.friend_layout);
    }

    @Override
    protected void initData() {
        if (null == member) {
            member = MemberBean.getInstance();
        }
    }

    @Override
    protected void initView() {
        // Fills the card as soon as the views exist, before onStart refreshes it again.
        showUserInfo(MemberBean.getInstance());
        if ("debug".equals("release") || "ready".equals("release")) {
            developLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The wallet request is repeated on each start, so the balance is refetched after visiting
        // the recharge page.
        loadWallet();
        showUserInfo(MemberBean.getInstance());
    }

    private void showUserInfo(MemberBean bean) {
        // Nothing is drawn when logged out or when there is no bean, so the previous text stays in
        // place.
        if (MemberBean.isLogin() && bean != null) {
            AvatarLoader.showAvatar(bean, avatarView);
            nicknameView.setText(bean.getNickname());
            // A fixed locale keeps the digits as plain ASCII, so member id 12345 shows as
            // "ID:12345".
            userIdView.setText(String.format(Locale.CANADA, "ID:%d", bean.getMemberid()));
        }
    }

    @Override
    protected void setListener() {
        avatarView.setOnClickListener(this);
        popcoinLayout.setOnClickListener(this);
        speakLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        developLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_icon:
                openUserProfile();
                break;
            // The recharge title and the popcoin row both open PopCoinPayActivity.
            case R.id.rl_racharge_title:
                openPopCoinPay();
                break;
            case R.id.popcoin_layout:
                openPopCoinPay();
                break;
            case R.id.friend_layout:
                openFriendList();
                break;
            case R.id.speak_layout:
                openFeedback();
                break;
            case R.id.about_layout:
                openAbout();
                break;
            case R.id.setting_layout:
                openSetting();
                break;
            case R.id.develop_layout:
                openDevelopSetting();
                break;
            default:
                break;
        }
    }

    private void openFriendList() {
        Intent intent = new Intent(context, FriendListActivity.class);
        startActivity(intent);
    }

    private void openDevelopSetting() {
        Intent intent = new Intent(context, ChangeSettingActivity.class);
        startActivity(intent);
    }

    private void openAbout() {
        Intent intent = new Intent(context, AboutActivity.class);
        startActivity(intent);
    }

    private void openFeedback() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        startActivity(intent);
    }

    private void openUserProfile() {
        // Opens the current member's own profile using their member id.
        GameLauncher2.openMemberInfo(context, MemberBean.getInstance().getMemberid());
    }

    private void openPopCoinPay() {
        Intent intent = new Intent(context, PopCoinPayActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for the current member's wallet along with the network type. On success, the formatted
     * popcoin value is written to both the popcoin count and the gold label; on failure, both keep
     * their old text.
     */
    private void loadWallet() {
        new WalletRequest() {
            @Override
            public void onFinish(boolean success, String message, WalletBean res) {
                handleResult(success, message, res);
            }

            public void handleResult(boolean success, String message, WalletBean res) {
                if (success && res != null) {
                    String popcoin = CoinFormatter.format(res.getPopcoin());
                    popcoinCountView.setText(popcoin);
                    goldView.setText(popcoin);
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtil.getNetworkType(getContext()));
    }

    private void openSetting() {
        Intent intent = new Intent(context, SettingActivity.class);
        startActivity(intent);
    }
}
