/*
 * Builds the home page header: a banner, the logged-in user's avatar, name and wallet balance, a
 * version-gated corner icon, and a hot sports-event row with a looping light sweep. initView
 * inflates, binds and registers the click targets, then initialises battleView and listens for it
 * to decide whether the sports row is fetched or hidden. Callers feed data through setHeaderData,
 * setRightEnter and setSportsData, and onClick turns the four registered views into navigation
 * intents. flashAnimator is cancelled on detach and restarted on attach, and clickUrl and
 * sportRedirect hold the targets the clicks later use.
 */
package com.yixia.live.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.activity.PopCoinPayActivity;
import com.yixia.live.bean.IndexSportsMessageBean;
import com.yixia.live.gameshop.BettingIndex;
import com.yixia.live.utils.AppVersionUtil;
import com.yixia.live.utils.AvatarLoader;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.utils.index.IndexbattleView;
import com.valvivio.gift.request.WalletRequest;
import com.valvivio.gift.util.CoinFormatter;

import java.util.List;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.bean.SliderBean;
import tv.garvoza.play.util.NetworkUtil;
import tv.garvoza.play.view.VideoBannerView;

/**
 * 首页顶部内容布局
 */

public class IndexHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Stays in its inflated visibility until setUserInfo runs for a logged-in member.
     */
    public RelativeLayout userInfoLayout;
    private SimpleDraweeView homeImage;
    private SimpleDraweeView guestImage;
    private TextView sportTitle;

    private TextView homeTeam;

    private TextView guestTeam;

    private TextView sportTime;

    private TextView mostDouble;

    private TextView awardCount;


    //banner布局
    public FrameLayout headerLayout;
    //对战view
    public IndexbattleView battleView;
    //头像
    public SimpleDraweeView headIcon;
    //名称
    public TextView userName;
    //财富值
    public TextView userId;
    //右侧图标
    public SimpleDraweeView changeIcon;
    //即时赛事
    public RelativeLayout sportEnter;

    /**
     * Clickable container of the sports event; it also hosts the flash view added by
     * startFlashAnimation.
     */
    private RelativeLayout sportRow;
    //Context
    private Context context;
    //右侧图标点击连接地址
    private String clickUrl;
    //即时赛事跳转
    private String sportRedirect;

    private RightSportFlashView flashView;

    /**
     * Kept so the window-attach callbacks can stop and restart the endless loop.
     */
    private ValueAnimator flashAnimator;

    public IndexHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public IndexHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * battleView decides when the sports row applies: true starts a network fetch that fills or
     * hides sportEnter, false hides it immediately.
     */
    public void setupBattleView() {
        battleView.setShowSportEnterListener(new IndexbattleView.ShowSportEnterListener() {
            @Override
            public void onShowSportEnter(boolean isShowHorseRace) {
                if (isShowHorseRace) {
                    getSportMessage();
                } else {
                    sportEnter.setVisibility(GONE);
                }
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_index_header, this);
        findViews();
        setListenner();
        // findViews must run first so battleView is bound before init and before setupBattleView
        // registers its listener.
        battleView.init();
        setupBattleView();
    }

    private void setListenner() {
        headIcon.setOnClickListener(this);
        changeIcon.setOnClickListener(this);
        userId.setOnClickListener(this);
        sportRow.setOnClickListener(this);
    }

    private void findViews() {
        headIcon = (SimpleDraweeView) findViewById(R.id.head_icon);
        userName = (TextView) findViewById(R.id.tv_user_name);
        userId = (TextView) findViewById(R.id.tv_user_id);
        changeIcon = (SimpleDraweeView) findViewById(R.id.iv_change);
        userInfoLayout = (RelativeLayout) findViewById(R.id.user_info_layout);
        headerLayout = (FrameLayout) findViewById(R.id.header_layout);
        battleView = (IndexbattleView) findViewById(R.id.battle_view);
        sportEnter = (RelativeLayout) findViewById(R.id.sport_enter);
        sportRow = (RelativeLayout) findViewById(R.id.sport_rl);
        homeImage = (SimpleDraweeView) findViewById(R.id.home_img);
        guestImage = (SimpleDraweeView) findViewById(R.id.guest_img);
        sportTitle = findViewById(R.id.sport_title);
        homeTeam = findViewById(R.id.home_team);
        guestTeam = findViewById(R.id.guest_team);
        sportTime = findViewById(R.id.sport_time);
        mostDouble = findViewById(R.id.most_double);
        awardCount = findViewById(R.id.award_count);
    }

    private void adjustBattleMargins(){
        // The cast requires battleView's parent to be a LinearLayout; margins are 6 dp left and
        // right and 10 dp below.
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) battleView.getLayoutParams();
        l.setMargins(DensityUtil.dpToPx(context,6f),0,DensityUtil.dpToPx(context,6f),DensityUtil.dpToPx(context,10f));
        battleView.setLayoutParams(l);
    }

    /**
     * 设置banner和上部数据
     *
     * @param sliderBeans 列表
     * @param mROomID     RoomID
     */
    public void setHeaderData(List<SliderBean> sliderBeans, long mROomID) {
        // A null list hides the banner area; a non-null but empty list keeps it visible with no
        // banner, because setBanner then adds nothing.
        if (sliderBeans != null) {
            headerLayout.setVisibility(VISIBLE);
            setBanner(sliderBeans, String.valueOf(mROomID));
            setUserInfo(MemberBean.getInstance());
        } else {
            headerLayout.setVisibility(GONE);
            setUserInfo(MemberBean.getInstance());
        }
        // Margins are reapplied on every call, whether or not a banner is shown.
        adjustBattleMargins();
    }

    /**
     * 设置banner
     *
     * @param sliderBeans
     * @param mROomID     RoomID
     */
    public void setBanner(List<SliderBean> sliderBeans, String mROomID) {
        // Clearing first stops repeated calls from stacking several banners in the same frame.
        headerLayout.removeAllViews();
        if (sliderBeans == null || sliderBeans.size() == 0) {
            return;
        } else {
            VideoBannerView banner = new VideoBannerView(context);
            banner.setChannelid(mROomID);
            banner.setBeans(sliderBeans);
            headerLayout.addView(banner);
        }
    }

    /**
     * 设置用户信息
     *
     * @param memberBean
     */
    public void setUserInfo(MemberBean memberBean) {
        // A logged-out user or null bean leaves the current user views as they are. Each
        // successful call also starts a new wallet request.
        if (MemberBean.isLogin() && memberBean != null) {
            AvatarLoader.showAvatar(memberBean, headIcon);
            userName.setText(memberBean.getNickname());
            loadWalletBalance();
            userInfoLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 右侧更新图标
     *
     * @param zhwMainCorner
     */
    public void setRightEnter(final PopShopTipsBean zhwMainCorner) {
        // The bean itself must be non-null; only a non-null corner entry changes the icon. The
        // running app's version name is compared with the entry's Android version, and only when
        // isNewerVersion returns true is the icon shown and clickUrl set.
        if (zhwMainCorner.getZhwMainCorner() != null) {
            AppVersionUtil util = new AppVersionUtil();
            if (util.isNewerVersion(new AppVersionUtil().getVersionName(context), zhwMainCorner.getZhwMainCorner().getAndroid_v())) {
                changeIcon.setVisibility(VISIBLE);
                changeIcon.setImageURI(Uri.parse(zhwMainCorner.getZhwMainCorner().getImage()));
                clickUrl = zhwMainCorner.getZhwMainCorner().getUrl();
            } else {
                changeIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取最热赛事
     */
    private void getSportMessage() {
        // Asynchronous: on failure the row is hidden, on success setSportsData fills it.
        new BettingIndex() {
            @Override
            public void onFinish(boolean isSuccess, String bizMessage, IndexSportsMessageBean t) {
                onSportsResult(isSuccess, bizMessage, (IndexSportsMessageBean) t);
            }

            public void onSportsResult(boolean isSuccess, String bizMessage, IndexSportsMessageBean bean) {
                if (isSuccess) {
                    setSportsData(bean);
                } else {
                    sportEnter.setVisibility(View.GONE);
                }
            }
        }.loadBetting();
    }

    /**
     * 展示最热赛事
     *
     * @param bean
     */
    public void setSportsData(IndexSportsMessageBean bean) {
        // A null bean changes nothing, so sportEnter keeps whatever visibility it had.
        if (bean != null) {
            sportEnter.setVisibility(View.VISIBLE);
            // A missing redirect keeps the previous sportRedirect rather than clearing it.
            if (bean.getRedirect() != null) {
                sportRedirect = bean.getRedirect();
            }
            sportTitle.setText(bean.getSclass_name());
            homeTeam.setText(bean.getHome_team());
            // The leading dash makes the two team names read as home-guest when the views sit side
            // by side.
            guestTeam.setText("-" + bean.getGuest_team());
            sportTime.setText(bean.getDate());
            mostDouble.setText(bean.getMultiple());
            awardCount.setText(bean.getBet_count() + "人已下注");
            if (bean.getImg_home() != null || !TextUtils.isEmpty(bean.getImg_home())) {
                homeImage.setImageURI(Uri.parse(bean.getImg_home()));
            }
            if (bean.getImg_guest() != null || !TextUtils.isEmpty(bean.getImg_guest())) {
                guestImage.setImageURI(Uri.parse(bean.getImg_guest()));
            }
            // Safe to reach on every update, since startFlashAnimation builds its view and
            // animator only once.
            startFlashAnimation();
        }
    }

    /**
     * 开始右侧赛事动画
     */
    @SuppressLint("WrongConstant")
    private void startFlashAnimation() {
        // flashView doubles as the created-once flag; later calls neither add a second view nor
        // start a second animator.
        if (flashView == null) {
            flashView = new RightSportFlashView(getContext(), 31);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityUtil.dpToPx(getContext(), 1.0f), (int) DensityUtil.dpToPx(getContext(), 36));
            flashView.setLayoutParams(params);
            sportRow.addView(flashView);
            // Sweeps the 1 dp by 36 dp flash view from -176 dp to +88 dp; at density 3 that is
            // -528 px to 264 px, speeding up as it goes.
            final ValueAnimator animator = ValueAnimator.ofFloat(-2 * DensityUtil.dpToPx(context, 88), DensityUtil.dpToPx(context, 88));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float currentX = (float) valueAnimator.getAnimatedValue();
                    flashView.setTranslationX(currentX);
                }
            });
            animator.setInterpolator(new AccelerateInterpolator());
            // Each 2500 ms pass restarts at the left end, looping until onDetachedFromWindow
            // cancels it.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(2500);
            animator.start();
            flashAnimator = animator;
        }
    }

    /**
     * 加载装逼比数量
     */
    public void loadWalletBalance() {
        // Requests the balance for the shared member id; the balance text and font change only on
        // success with a non-null wallet.
        new WalletRequest() {
            @Override
            public void onFinish(boolean isSuccess, String bizMessage, WalletBean t) {
                onWalletResult(isSuccess, bizMessage, (WalletBean) t);
            }

            public void onWalletResult(boolean isSuccess, String bizMessage, WalletBean walletBean) {
                if (isSuccess && walletBean != null) {
                    userId.setText(CoinFormatter.format(walletBean.getPopcoin()));
                    // The typeface is loaded from assets again on every successful result.
                    userId.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/YZB-NUMBER-Regular.otf"));
                }
            }
        }.start(MemberBean.getInstance().getMemberid(), NetworkUtil.getNetworkType(getContext()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop cancelled on detach; the isStarted check avoids restarting one that is
        // already running.
        if (flashAnimator != null && !flashAnimator.isStarted()) {
            flashAnimator.start();
        }
    }

    /**
     * Cancelling before super stops the infinite animator from running while the view is off
     * screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each branch compares against one of the four views registered in setListenner.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(changeIcon)) {
            openClickUrl();
        } else if (view.equals(headIcon)) {
            openProfile();
        } else if (view.equals(userId)) {
            openPopCoinPay();
        } else if (view.equals(sportRow)) {
            // type is fixed at 0 and dataStr takes sportRedirect, which String.format writes as
            // the text null if no redirect was ever set.
            Uri uri = Uri.parse(String.format("zhw://jump?type=%s&dataStr=%s", 0, sportRedirect));
            Intent promoteIntent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(promoteIntent);
        }
    }

    /**
     * 打开PopCoin支付页面
     */
    private void openPopCoinPay() {
        Intent intent = new Intent(context, PopCoinPayActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开个人页
     */
    private void openProfile() {
        GameLauncher2.openMemberInfo(context, MemberBean.getInstance().getMemberid());
    }

    /**
     * 打开右侧图标连接
     */
    private void openClickUrl() {
        // Nothing opens until setRightEnter stored a URL, and the intent starts only when
        // GameLauncher2.isNotFastClick returns true.
        if (clickUrl != null) {
            if (GameLauncher2.isNotFastClick()) {
                Uri uri = Uri.parse(clickUrl);
                Intent promoteIntent = new Intent(Intent.ACTION_VIEW, uri);
                promoteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(promoteIntent);
            }
        }
    }

}
