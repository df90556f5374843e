/*
 * Drives the game home screen, a pull-to-refresh grid of games under an IndexHeaderView, plus
 * popups that are either timed or triggered by events. Data comes from network requests for the
 * game list, the live countdown, the shop tips and the new-user invitation, and their callbacks
 * fill GameAdapter and the header. EventBus events and a self-reposting Handler trigger further
 * reloads. The adapter is built in initData, and initView and setListener both use it. The request
 * fields act as in-flight guards and are reset to null when their callback ends.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.bean.event.EventAppStatusBean;
import com.yixia.base.toast.ToastUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.adapter.GameAdapter;
import com.yixia.live.activity.CardGameListActivity;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.StartPKActivity;
import com.yixia.live.bean.GameListResponseBean;
import com.yixia.live.bean.NewUserInvitationBean;
import com.yixia.live.bean.UserInvitationEventBean;
import com.yixia.live.gameshop.HomeList;
import com.yixia.live.gameshop.LandlordsList;
import com.yixia.live.gameshop.Welcome;
import com.yixia.live.utils.ConfigPrefs;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.utils.ShowIdPrefs;
import com.yixia.live.view.BindPhoneDialog;
import com.yixia.live.view.IndexGamePopView;
import com.yixia.live.view.IndexHeaderView;
import com.yixia.liveshow.controllers.activtiy.HomeActivity;
import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.request.AdvanceInfoRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.request.BaseRequest;
import tv.garvoza.base.util.AppInfoUtil;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.request.ConfigRequest;
import tv.garvoza.play.util.NetworkUtil;

/**
 * Game Index Page
 */

public class IndexFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout refreshContent;
    private View statusBarView;

    private GameAdapter gameAdapter;
    private IndexHeaderView headerView;
    private NewUserInvitationBean newUserInvitation;

    //game list request
    private BaseRequest gameListRequest;
    private LandlordsList invitationRequest;
    private IndexGamePopView gamePopView;
    private RelativeLayout parentView;

    /**
     * Message codes for the handler below. refreshWhat drives a repeating friend refresh, and
     * invitationWhat fires the one-off invitation request.
     */
    private int refreshWhat = 17;
    private int invitationWhat = 18;
    /**
     * Epoch seconds of the last advance-info response that had a non-empty list. It stays 0 until
     * then, and onResume reads it.
     */
    private long lastRefreshTime = 0;
    /**
     * Runs on the thread that creates the fragment. Each refreshWhat message refreshes the battle
     * view and posts the next one 10 s later, so the loop continues only while headerView is
     * non-null; if it is null when a message arrives, the chain stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshWhat) {
                if (headerView != null) {
                    headerView.battleView.setFriendRefresh();
                    handler.sendEmptyMessageDelayed(refreshWhat, 10000);
                }
            } else if (msg.what == invitationWhat) {
                requestNewUserInvitation();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is balanced by unregister in onDestroy, and the first refresh tick is
        // posted 10 s out.
        EventBus.getDefault().register(this);
        handler.sendEmptyMessageDelayed(refreshWhat, 10 * 1000);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_index;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        refreshContent = (FrameLayout) rootView.findViewById(R.id.refresh_content);
        statusBarView = rootView.findViewById(R.id.view_statusbar);
        parentView = (RelativeLayout) rootView.findViewById(R.id.parent_view);
    }

    @Override
    protected void initView() {
        // gameAdapter comes from initData, so initData must have run before this point or the next
        // line has no adapter.
        headerView = new IndexHeaderView(context);
        gameAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(gameAdapter);
        // Three columns: game cells take one span each, and the header takes all three.
        recyclerView.setLayoutManager(createGridLayoutManager(3));
        RelativeLayout.LayoutParams statusBarParams = (RelativeLayout.LayoutParams) statusBarView.getLayoutParams();
        // Sizes the placeholder view to the real status bar height, so content starts below the
        // status bar.
        statusBarParams.height = AppInfoUtil.getStatusBarHeight(context);
        statusBarView.setLayoutParams(statusBarParams);

        // Loads data as soon as the views exist.
        reloadIndex();
    }

    @Override
    protected void initData() {
        gameAdapter = new GameAdapter(context, true);
        gameAdapter.setHeaderType(100);
        gameAdapter.setLoadMoreEnabled(false);
        // Both checks run once per data init and can open a dialog or schedule a popup before any
        // list data arrives.
        checkBindSwitch();
        scheduleInvitationCheck();
    }

    /**
     * Reads server-driven switches cached in preferences. Nothing happens unless
     * indexBindphoneSwitch is non-zero, registTime (epoch seconds) falls before today, third-party
     * binding is off, and the member's mobile is not verified. Switch 1 shows the mode-0 dialog
     * every time these hold and lets IndexActivity exit on back. Switch 2 or 3 shows the mode-1
     * dialog only when it differs from the stored showBind. For example, stored 2 with switch 2
     * shows nothing, while switch 3 shows the dialog and stores 3.
     */
    private void checkBindSwitch() {
        SharedPreferences SDK_XK = context.getSharedPreferences("SHAREPREFERENCE_BIND_SWICH", Context.MODE_PRIVATE);
        int thirdBindswitch = SDK_XK.getInt("thirdBindSwitch", 0);
        int bindphoneSwitch = SDK_XK.getInt("indexBindphoneSwitch", 0);
        long registTime = SDK_XK.getLong("registTime", 0);
        if (bindphoneSwitch != 0 && isDateBeforeToday(registTime)) {
            SharedPreferences SP_bind = context.getSharedPreferences("SHAREPREFERENCE_ISHOW_BIND", Context.MODE_PRIVATE);
            int showBind = SP_bind.getInt("showBind", 0);
            if (thirdBindswitch == 0 && MemberBean.getInstance().getCheckmobile() != 1) {
                if (bindphoneSwitch == 1) {
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context, 0);
                    bindPhoneDialog.show();
                    saveBindShowState(bindphoneSwitch);
                    ((IndexActivity) getActivity()).setAllowExit(true);
                    // Back presses on the forced dialog are forwarded to the activity; see
                    // BackKeyListener.
                    bindPhoneDialog.setOnKeyListener(new BackKeyListener());
                } else if (bindphoneSwitch != showBind) {
                    if (bindphoneSwitch == 2 || bindphoneSwitch == 3) {
                        new BindPhoneDialog(context, 1).show();
                        saveBindShowState(bindphoneSwitch);
                    }
                }
            }
        }
    }

    /**
     * The input is epoch seconds, so it is multiplied by 1000 for Date. Zero yields null, which is
     * why isDateBeforeToday filters zero before parsing.
     */
    public String formatYear(long time) {
        return time == 0 ? null : new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(time * 1000));
    }

    private String formatMonth(long time) {
        return time == 0 ? null : new SimpleDateFormat("M", Locale.getDefault()).format(new Date(time * 1000));
    }

    private String formatDay(long time) {
        return time == 0 ? null : new SimpleDateFormat("d", Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * Compares the local year first, then the month, then the day of time (epoch seconds) against
     * the current date and returns true at the first component that is smaller. A zero time
     * returns false. For example, with a current date of month 5, day 10, a time in the same year
     * with month 5 and day 9 passes the year and month checks and returns true on the day.
     */
    private boolean isDateBeforeToday(long time) {
        boolean before = false;
        if (time != 0) {
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            // Calendar months are zero-based, and the "M" pattern is one-based, so one is added to
            // make them comparable.
            int currentMonth = cal.get(Calendar.MONTH) + 1;
            int currentDay = cal.get(Calendar.DAY_OF_MONTH);
            int disYear = Integer.parseInt(formatYear(time));
            if (disYear < currentYear) {
                before = true;
            } else {
                int tempmonthString = Integer.parseInt(formatMonth(time));
                if (tempmonthString < currentMonth) {
                    before = true;
                } else {
                    int disDay = Integer.parseInt(formatDay(time));
                    if (disDay < currentDay) {
                        before = true;
                    }
                }
            }
        }
        return before;
    }

    /**
     * Persists which dialog style was last shown, so checkBindSwitch can skip showing the same
     * style 2 or 3 again.
     */
    private void saveBindShowState(int pop_Style) {
        SharedPreferences sp_bind = context.getSharedPreferences("SHAREPREFERENCE_ISHOW_BIND", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = sp_bind.edit();
        edit2.putInt("showBind", pop_Style);
        edit2.apply();
    }

    @Override
    protected void setListener() {
        gameAdapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getGame may return null for the header position, so clicks there are ignored.
                GameBean bean = gameAdapter.getGame(position);
                if (bean != null) {
                    String type = bean.getGtype();
                    // gtype picks the action: "0" and "2" launch the game directly, "1" routes to
                    // the countdown or card-game handling, "3" opens the PK screen with the bean,
                    // and any other value does nothing.
                    if (type.equals("0")) {
                        GameLauncher2.launchGame(context, bean);
                    } else if (type.equals("1")) {
                        handleGameClick(bean);
                    } else if (type.equals("2")) {
                        GameLauncher2.launchGame(context, bean);
                    } else if (type.equals("3")) {
                        Intent intentPK = new Intent(context, StartPKActivity.class);
                        intentPK.putExtra("bean", bean);
                        startActivity(intentPK);
                    }
                }
            }
        });

        refreshLayout.autoRefresh(true);
        // A pull reloads the list and tips and also resets the battle view in the header.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadIndex();
                headerView.battleView.refresh();
                headerView.setupBattleView();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View itemView = frame.findViewById(android.R.id.list);
                // A pull is allowed only when the list is at its top, that is, when it cannot
                // scroll further up (direction -1).
                return itemView != null && !ViewCompat.canScrollVertically(itemView, -1);
            }
        });
    }

    /**
     * Offline, it stops any running spinner. With no cached games it shows the empty-state
     * container and clears the header sliders; with existing games it keeps them and only shows a
     * toast.
     */
    private void reloadIndex() {
        if (NetworkUtil.isConnected(context)) {
            loadGameList(true);
            loadPopShopTips();
        } else {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            if (gameAdapter.getList() == null || gameAdapter.getList().isEmpty()) {
                refreshContent.setVisibility(View.VISIBLE);
                headerView.setHeaderData(null, 2L);
            } else {
                ToastUtil.show(context, R.string.IndexF_None_NetWork);
            }
        }
    }

    private void handleGameClick(GameBean bean) {
        // gid "99" is the countdown entry that loadAdvanceInfo inserts, so it opens HomeActivity
        // instead of a card-game lookup.
        if ("99".equals(bean.getGid())) {
            openHomeActivity();
        } else {
            requestCardGame(bean);
        }
    }

    private void openHomeActivity() {
        Intent i = new Intent(context, HomeActivity.class);
        startActivity(i);
    }

    /**
     * While a lookup is in flight, further taps are ignored, because invitationRequest is cleared
     * only at the end of handleResult. On success, more than one live opens the list screen,
     * exactly one opens that live directly, and zero does nothing. On failure, result code 0
     * reloads the game list and any other code opens the list screen.
     */
    private void requestCardGame(final GameBean game) {
        if (invitationRequest == null) {
            invitationRequest = new LandlordsList() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<LiveBean> res) {
                    handleResult(success, message, res);
                }

                public void handleResult(boolean success, String message, ResponseDataBean<LiveBean> res) {
                    if (success) {
                        if (res.getList().size() > 1) {//列表
                            Intent intent = new Intent(context, CardGameListActivity.class);
                            intent.putExtra("gameid", game.getGameAppid());
                            startActivity(intent);
                        } else if (res.getList().size() == 1) {//直播
                            Intent intent = new Intent(context, CardGameActivity.class);
                            intent.putExtra("bean", (Parcelable) res.getList().get(0));
                            intent.putExtra("gameid", game.getGameAppid());
                            context.startActivity(intent);
                        }
                    } else {
                        if (getResultCode() == 0) {
                            loadGameList(true);
                        } else {
                            Intent intent = new Intent(context, CardGameListActivity.class);
                            intent.putExtra("gameid", game.getGameAppid());
                            startActivity(intent);
                        }
                    }
                    invitationRequest = null;
                }
            }.loadLandlords();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            headerView.setUserInfo(MemberBean.getInstance());
        }
        // Both values are in seconds. For example, lastRefreshTime 1000 with the current time at
        // 1200 gives 200, which is over 180, so the countdown is refetched. It never fires before
        // the first successful advance load.
        long diffSecond = System.currentTimeMillis() / 1000 - lastRefreshTime;
        if (lastRefreshTime > 0 && diffSecond > 180) {
            loadAdvanceInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the invitation popup whenever the fragment leaves the foreground.
        if (gamePopView != null && gamePopView.isShown()) {
            gamePopView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending refresh and invitation messages, so neither fires after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventForFollow(FollowEventBean eventBean) {
        if (gameAdapter != null) {
            if (eventBean == null) {
                return;
            }
        }
    }

    /**
     * synchronized and the null check allow one list request at a time; handleResult resets the
     * field.
     */
    private synchronized void loadGameList(boolean refresh) {
        if (gameListRequest == null) {
            // Asks the host activity to refresh its chat fragment each time a new list request
            // starts.
            notifyIndexActivityLoading();
            gameListRequest = new HomeList() {
                @Override
                public void onFinish(boolean success, String message, GameListResponseBean res) {
                    handleResult(success, message, res);
                }

                @Override
                public void onRequestResult(String message) {
                    super.onRequestResult(message);
                    // When not in filter mode, this drops every game from a successful response
                    // whose gid is already in the adapter, so appended results do not duplicate
                    // existing entries. It walks backwards so that removing index i leaves the
                    // indices it has not yet visited unchanged.
                    if (!filterEnabled && responseBean != null && responseBean.getResult() == 1 && responseBean.getData() != null && responseBean.getData().getGames() != null) {
                        for (int i = responseBean.getData().getGames().size() - 1; i >= 0; i--) {
                            GameBean bean = responseBean.getData().getGames().get(i);
                            for (GameBean g : (List<GameBean>) (List<?>) gameAdapter.getList()) {
                                if (bean.getGid() != null && bean.getGid().equals(g.getGid())) {
                                    responseBean.getData().getGames().remove(i);
                                }
                            }
                        }
                    }
                }

                public void handleResult(boolean success, String message, GameListResponseBean res) {
                    // In filter mode the list is replaced, so existing entries are cleared before
                    // new ones are added.
                    if (filterEnabled) {
                        gameAdapter.clear();
                        gameAdapter.notifyDataSetChanged();
                    }
                    if (res == null) {
                        headerView.setHeaderData(null, 2L);
                    } else {
                        headerView.setHeaderData(res.getSliders(), 2L);
                    }
                    // It counts as loaded if the request succeeded and there is at least one game
                    // or at least one slider; otherwise the empty state and the server message are
                    // shown.
                    if (success && (res != null && (res.getGames() != null && !res.getGames().isEmpty() || (res.getSliders() != null && res.getSliders().size() != 0)))) {
                        refreshContent.setVisibility(View.GONE);
                        if (res.getGames() != null && res.getGames().size() > 0) {
                            GameBean game = res.getGames().get(0);
                            // A leading gid "99" from the server is dropped, because the countdown
                            // entry is inserted locally by loadAdvanceInfo.
                            if (game != null && !TextUtils.isEmpty(game.getGid()) && "99".equals(game.getGid())) {
                                res.getGames().remove(0);
                            }
                        }
                        gameAdapter.addAll(res.getGames());
                        //And then load countdown game
                        loadAdvanceInfo();
                    } else {
                        refreshContent.setVisibility(View.VISIBLE);
                        ToastUtil.show(context, message);
                    }
                    gameAdapter.notifyDataSetChanged();

                    gameAdapter.setLoadMoreEnabled(false);
                    gameListRequest = null;
                    // Always ends the pull animation, whether the request succeeded or failed.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }
            }.loadHomeList(0, refresh);
        }
    }

    private void notifyIndexActivityLoading() {
        // Only applies when hosted directly by IndexActivity.
        if (context instanceof IndexActivity) {
            ((IndexActivity) context).refreshChatFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Event id 279 refreshes the header wallet balance; ids 295 and 360 both reload the game
        // list.
        if (eventBusBean.getId() == 279) {
            if (headerView != null) {
                headerView.loadWalletBalance();
            }
        } else if (eventBusBean.getId() == 295) {
            loadGameList(true);
        } else if (eventBusBean.getId() == 360) {
            loadGameList(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusChanged(EventAppStatusBean bean) {
        if (bean.getStatus() == EventAppStatusBean.Status.FOREGROUND) {
            if (bean.getStatus() == EventAppStatusBean.Status.FOREGROUND) {
                loadPopShopTips();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInvitation(UserInvitationEventBean userInvitationBean) {
        // The adapter list is viewed as GameBean through an unchecked double cast.
        List<GameBean> gameBeen = (List<GameBean>) (List<?>) gameAdapter.getList();
        if (gameBeen == null || gameBeen.size() == 0) {
            return;
        }
        // Requires an invitation already received through requestNewUserInvitation or
        // systemInvitation, because its member id is passed to the game.
        if (newUserInvitation == null || newUserInvitation.getMember() == null) {
            return;
        }
        for (GameBean gameBean : gameBeen) {
            // Matches the numeric game id as a string against each game's app id, so 5 matches
            // "5", and launches only the first match.
            if (String.valueOf(userInvitationBean.getGameid_()).equals(gameBean.getGameAppid())) {
                com.yixia.common.StateManager.getInstance().setEnabled(context, false);
                GameLauncher2.launchGameWebView(context, gameBean, userInvitationBean.getMatchid_(), true, false, null, newUserInvitation.getMember().getMember_id() + "", 0, false);
                break;
            }
        }
    }

    /**
     * Fire-and-forget request; on success the header's right-hand entry is updated from the tips.
     */
    private void loadPopShopTips() {
        new ConfigRequest<PopShopTipsBean>() {
            @Override
            public void onFinish(boolean success, String message, PopShopTipsBean res) {
                handleResult(success, message, res);
            }

            public void handleResult(boolean success, String message, PopShopTipsBean res) {
                if (success) {
                    headerView.setRightEnter(res);
                }
            }
        }.start();
    }

    /**
     * Game items take one span, every other item takes the whole row.
     */
    private GridLayoutManager createGridLayoutManager(int maxSpanCount) {
        // The existing view-type check gives type 1 (a game cell) one span, so with maxSpanCount 3
        // three games share a row, while the header and other types take all 3.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, maxSpanCount);
        layoutManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                if (gameAdapter.getItemViewType(position) == 1) {
                    spanSize = 1;
                } else {
                    spanSize = layoutManager.getSpanCount();
                }
                return spanSize;
            }
        });
        return layoutManager;
    }

    /**
     * server_time is divided by 1000 and compared in seconds with the first advance item's
     * nexts_time. For example, server 1000 and next 1300 give 300, and the countdown entry is
     * added if 300 is within COUNTDOWN_SECONDS. Any previous countdown entry is removed first, so
     * there is at most one at position 0. Failure, a null result or a finishing activity removes
     * it.
     */
    private void loadAdvanceInfo() {
        new AdvanceInfoRequest() {
            @Override
            public void onFinish(boolean success, String message, HomeLivingAdvanceInfoBean res) {
                handleResult(success, message, res);
            }

            public void handleResult(boolean success, String message, HomeLivingAdvanceInfoBean res) {
                if (success && getActivity() != null && !getActivity().isFinishing() && res != null) {
                    long serverTime = res.getServer_time() / 1000;
                    List<HomeLivingAdvanceInfoBean.AdvanceBean> list = res.getAdvanceList();
                    if (list != null && list.size() > 0) {
                        HomeLivingAdvanceInfoBean.AdvanceBean advanceBean = list.get(0);
                        long nextsTime = advanceBean.getNexts_time();
                        long diffTime = nextsTime - serverTime;
                        if (diffTime <= com.yixia.liveplay.config.LiveShowConfig.COUNTDOWN_SECONDS) {
                            GameBean bean = new GameBean();
                            bean.setGid("99");
                            bean.setCover("" + ConfigPrefs.getString("answerCover"));
                            // gtype "1" with gid "99" routes clicks to HomeActivity through
                            // handleGameClick.
                            bean.setGtype("1");
                            bean.setLiveShowServerTime(serverTime);
                            bean.setLiveShowNextTime(nextsTime);
                            bean.setNextsTimeNum(advanceBean.getNexts_time_num());
                            gameAdapter.removeCountdownGame();
                            gameAdapter.add(0, bean);
                            gameAdapter.notifyDataSetChanged();
                        } else {
                            gameAdapter.removeCountdownGame();
                        }
                        //更新刷新时间
                        lastRefreshTime = System.currentTimeMillis() / 1000;
                    }
                } else {
                    gameAdapter.removeCountdownGame();
                }
            }
        }.load("1");
    }

    private void scheduleInvitationCheck() {
        // Only when the stored flag allows it, the invitation request runs 3 s after data init.
        if (ShowIdPrefs.shouldShowId()) {
            handler.sendEmptyMessageDelayed(invitationWhat, 3000);
        }
    }

    private void requestNewUserInvitation() {
        new Welcome() {
            @Override
            public void onFinish(boolean success, String message, NewUserInvitationBean res) {
                handleResult(success, message, res);
            }

            // Stores the invitation for userInvitation, then tries to show the popup.
            public void handleResult(boolean success, String message, NewUserInvitationBean res) {
                if (success && res != null) {
                    newUserInvitation = res;
                    showInvitationPop(res, false);
                }
            }
        }.loadWelcome();
    }

    private void showInvitationPop(NewUserInvitationBean res, boolean flagFromLogin) {
        // The popup appears only while resumed; otherwise it is skipped, and the show flag stays
        // set for a later attempt.
        if (isResumed()) {
            // Clears the flag before showing, so scheduleInvitationCheck will not queue this popup
            // again.
            ShowIdPrefs.disableShowId();
            gamePopView = new IndexGamePopView(context, res, flagFromLogin);
            parentView.addView(gamePopView);
            gamePopView.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemInvitation(NewUserInvitationBean userInvitation) {
        if (userInvitation != null) {
            newUserInvitation = userInvitation;
            showInvitationPop(userInvitation, true);
        }
    }

    public class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first press is handled, not auto-repeats, and it is forwarded to
            // IndexActivity. Returning false lets the dialog still handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                IndexActivity activity = ((IndexActivity) getActivity());
                activity.onBackPressed();
            }
            return false;
        }
    }
}
