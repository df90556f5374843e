/*
 * Runs the find-a-match screen: a matching animation, a horizontal list of past matches loaded
 * page by page, a filter chooser whose choice is stored in preferences, and an overlay shown when
 * a match is found. initData reads an optional filter extra and builds the adapter, and initView
 * attaches that adapter before loading page one. setListener then wires the animation, filter,
 * paging and item callbacks, so it depends on both earlier steps. matchSucceedContainer hosts both
 * the success view and the filter dialog, and the back key empties it before leaving the screen.
 * Liking a match sends a like message to a real user, or inserts a local one when the match is a
 * robot.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.prefs.PreferenceHelper;
import android.support.v7.widget.LinearLayoutManager;
import com.yixia.live.adapter.LastMatchFriendAdapter;
import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.bean.LastMatchFriendBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.game.friend.MatchHistory;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.view.ChooseFilterDialogView;
import com.yixia.live.view.FindMatchAnimView;
import com.yixia.live.view.FoundMatchSucceedView;
import com.yixia.privatechat.bean.ChatGame4ChatBean;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.GameLikeRequest;
import com.yixia.privatechat.util.InvitationGameUtil;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.view.BaseDialogView;

public class FindMatchActivity extends AppBaseActivity {

    private RecyclerView matchList;
    private FrameLayout matchAnimContainer;
    private LastMatchFriendAdapter friendAdapter;
    private FindMatchAnimView matchAnimView;
    private FrameLayout matchSucceedContainer;
    private ImmersionBar immersionBar;
    private TextView filterText;
    private LinearLayout latestMatchLayout;
    /**
     * The history request in flight; it is null when idle, and only then can loadLastMatches start
     * another one.
     */
    private MatchHistory matchRequest;
    /**
     * Number of the last page requested; a refresh resets it to 0 and each request increments it
     * first, so the first page is 1.
     */
    private int currentPage;
    private ChooseFilterBean filterBean = new ChooseFilterBean();
    /**
     * Page count from the most recent refresh response; compared with currentPage to decide
     * whether more pages exist.
     */
    private int totalPages;
    /**
     * The current success overlay, kept so its animation can be stopped before the overlay is
     * removed.
     */
    private FoundMatchSucceedView succeedView;

    @Override
    protected int getContentView() {
        return R.layout.activity_find_match;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.FindMatchA_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean initData() {
        parseFilterData();
        friendAdapter = new LastMatchFriendAdapter(this);
        // Paging stays off until a response reports more pages.
        friendAdapter.setHasMore(false);
        return true;
    }

    private void parseFilterData() {
        // The extra is expected as "sex,age" integers. For example "0,2" becomes sex 3 and age 2,
        // since 0 maps to the ids updateFilterText treats as no filter (3 for sex, 4 for age).
        String filterData = getIntent().getStringExtra("filterData");
        if (!TextUtils.isEmpty(filterData)) {
            try {
                String[] split = filterData.split(",");
                // Both parts are parsed before anything is written, so a non-numeric part is
                // caught and logged and the stored filter stays unchanged.
                int sex = Integer.parseInt(split[0]);
                int age = Integer.parseInt(split[1]);
                if (sex == 0) sex = 3;
                if (age == 0) age = 4;
                PreferenceHelper.getInstance().putLong("filter_age", age);
                PreferenceHelper.getInstance().putLong("filter_sex", sex);
                filterBean = new ChooseFilterBean();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void findView() {
        matchList = (RecyclerView) findViewById(android.R.id.list);
        matchAnimContainer = (FrameLayout) findViewById(R.id.fl_match_anim);
        matchSucceedContainer = (FrameLayout) findViewById(R.id.fl_match_sucess);
        filterText = (TextView) findViewById(R.id.tv_choice_factor);
        latestMatchLayout = (LinearLayout) findViewById(R.id.ll_latest_match);
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so past matches scroll sideways.
        layoutManager.setOrientation(0);
        matchList.setLayoutManager(layoutManager);
        matchList.setAdapter(friendAdapter);
        matchAnimView = new FindMatchAnimView(this);
        matchAnimContainer.addView(matchAnimView);
        updateFilterText();
        // The first load is a refresh, which clears the adapter and records the total page count.
        loadLastMatches(true);
    }


    @Override
    public void onBackPressed() {
        // Any child in the overlay container (success view or filter dialog) is closed first, so
        // back only leaves the screen when nothing is overlaid.
        if (matchSucceedContainer != null && matchSucceedContainer.getChildCount() > 0) {
            resetMatchView();
        } else {
            super.onBackPressed();
        }
    }

    private void resetMatchView() {
        if (succeedView != null) {
            // The success animation is stopped before its view is detached.
            succeedView.stopAnim();
        }
        if (matchSucceedContainer != null) {
            matchSucceedContainer.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar styling from the latest applyBarStyle call and the matching animation.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (matchAnimView != null) {
            matchAnimView.release();
        }
    }

    @Override
    protected void setListener() {
        mHeadView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        matchAnimView.setFindMatchAnimCallback(new FindMatchAnimView.AnimCallback() {
            @Override
            public void onMatchSucceed(int count) {
                // Any earlier overlay is cleared so only one success view is shown at a time.
                matchSucceedContainer.removeAllViews();
                succeedView = new FoundMatchSucceedView(context);
                succeedView.startAnim(count, "");
                succeedView.setAnimEndListener(new FoundMatchSucceedView.SucceedListener() {
                    @Override
                    public void onChat(MatchSucceedBean matchSucceedBean, int relation) {
                        if (matchSucceedBean != null && matchSucceedBean.getEnemy() != null) {
                            if (matchSucceedBean.getEnemy().getRobot() == 1) {
                            }
                            ChatGameMemberBean memberBean = new ChatGameMemberBean();
                            memberBean.setMemberid(Long.parseLong(matchSucceedBean.getEnemy().getMemberId()));
                            memberBean.setNickname(matchSucceedBean.getEnemy().getNickName());
                            memberBean.setRelation_status(relation);
                            memberBean.setAvatar(matchSucceedBean.getEnemy().getAvatar());
                            memberBean.setBirthday(matchSucceedBean.getEnemy().getBirthday());
                            // The chat opens with the enemy's profile and the relation passed by
                            // the success view, with the last flag true, and then the overlay is
                            // removed.
                            GameLauncher2.openChat(context, memberBean, MsgTypeUtil.MEETTYPE_FROM_GAME, true);
                            if (matchSucceedContainer != null)
                                matchSucceedContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onLike(MatchSucceedBean matchSucceedBean) {
                        try {
                            // The catch covers parseLong on member ids in handleMatchSucceed and
                            // requestGameLikeForPair; the overlay is left in place either way.
                            handleMatchSucceed(matchSucceedBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose() {
                        resetMatchView();
                        if (matchSucceedContainer != null)
                            matchSucceedContainer.removeAllViews();
                    }

                    @Override
                    public void onDismiss() {
                        if (matchSucceedContainer != null)
                            matchSucceedContainer.removeAllViews();
                    }
                });
                matchSucceedContainer.addView(succeedView);
            }
        });
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter dialog is added to the same container as the success view, so the
                // back key closes it like any other overlay.
                final ChooseFilterDialogView filterDialog = new ChooseFilterDialogView(context);
                filterDialog.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        // However the dialog closes, it is detached here and the label is
                        // refreshed from filterBean.
                        matchSucceedContainer.removeView(filterDialog);
                        updateFilterText();
                    }
                });
                filterDialog.setCloseCallback(new ChooseFilterDialogView.CloseCallback() {
                    @Override
                    public void onClose() {
                        // Closing without confirming leaves filterBean and the stored preferences
                        // unchanged.
                        filterDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(ChooseFilterBean chooseFilterBean) {
                        filterDialog.dismiss();
                        // The chosen ids are saved to preferences, and the new bean is passed to
                        // the animation so later matching uses it.
                        PreferenceHelper.getInstance().putLong("filter_age", chooseFilterBean.getAgeType().getId());
                        PreferenceHelper.getInstance().putLong("filter_sex", chooseFilterBean.getSexType().getId());
                        filterBean = chooseFilterBean;
                        if (matchAnimView != null) {
                            matchAnimView.setmChooseFilterBean(filterBean);
                        }
                    }
                });
                matchSucceedContainer.addView(filterDialog);
                filterDialog.show();
            }
        });
        friendAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Later pages are appended rather than refreshed.
                loadLastMatches(false);
            }
        });
        friendAdapter.setOnItemClickListener(matchList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null result for the position means the click is ignored.
                LastMatchFriendBean matchFriend = friendAdapter.getMatchFriend(position);
                if (matchFriend != null) {
                    ChatGameMemberBean memberBean = new ChatGameMemberBean();
                    memberBean.setMemberid(matchFriend.getMember_id());
                    memberBean.setNickname(matchFriend.getNickname());
                    memberBean.setAvatar(matchFriend.getAvatar());
                    memberBean.setBirthday(matchFriend.getBirthday());
                    // Unlike the success overlay path, no relation status is set and the last flag
                    // is false.
                    GameLauncher2.openChat(context, memberBean, MsgTypeUtil.MEETTYPE_FROM_GAME, false);
                }
            }
        });
    }

    private void updateFilterText() {
        // Age id 4 with sex id 3 means no filter. For example, age 4 with sex 1 uses the one-value
        // text with the sex description, and when both are set the two-value text shows sex then
        // age.
        if (filterBean.getAgeType().getId() == 4 && filterBean.getSexType().getId() == 3) {
            filterText.setText(R.string.ChooseFilterV_filter);
        } else if (filterBean.getAgeType().getId() == 4) {
            filterText.setText(String.format(ResUtil.getString(R.string.FindMatchA_filter_text_one), filterBean.getSexType().getDes()));
        } else if (filterBean.getSexType().getId() == 3) {
            filterText.setText(String.format(ResUtil.getString(R.string.FindMatchA_filter_text_one), filterBean.getAgeType().getDes()));
        } else {
            filterText.setText(String.format(ResUtil.getString(R.string.FindMatchA_filter_text), filterBean.getSexType().getDes(), filterBean.getAgeType().getDes()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bar styling is reapplied on every resume through applyBarStyle.
        applyBarStyle();
    }

    @Override
    public void onClick(View view) {

    }

    private void loadLastMatches(final boolean isPullRefresh) {
        // Calls made while a request is pending are dropped rather than queued.
        if (matchRequest == null) {
            if (isPullRefresh) currentPage = 0;
            matchRequest = new MatchHistory() {
                @Override
                public void onFinish(boolean result, String msg, ResponseDataBean<LastMatchFriendBean> response) {
                    onResult(result, msg, (ResponseDataBean<LastMatchFriendBean>) response);
                }

                public void onResult(boolean result, String msg, ResponseDataBean<LastMatchFriendBean> response) {
                    // isPullRefresh is captured per request, so only refresh responses clear the
                    // list and update totalPages.
                    if (isPullRefresh) {
                        friendAdapter.clear();
                        if (response != null) totalPages = response.getTotalPage();
                    }
                    if (result && response != null) {
                        friendAdapter.addAll(response.getList());
                    }
                    // For example, with totalPages 3, loads of pages 1 and 2 leave paging on and
                    // page 3 turns it off. Any failed load also turns it off, though currentPage
                    // has already advanced.
                    friendAdapter.setHasMore(result && currentPage < totalPages);
                    friendAdapter.notifyDataSetChanged();
                    // With no items at all, both the header layout and the list are hidden.
                    if (friendAdapter.getItemCount() == 0) {
                        latestMatchLayout.setVisibility(View.GONE);
                        matchList.setVisibility(View.GONE);
                    } else {
                        matchList.setVisibility(View.VISIBLE);
                        latestMatchLayout.setVisibility(View.VISIBLE);
                    }
                    // Cleared last so the next loadLastMatches call can issue a request.
                    matchRequest = null;
                }
            };
            // The pre-increment turns a reset page of 0 into a request for page 1.
            matchRequest.requestHistory(MemberBean.getInstance().getMemberid(), ++currentPage);
        }
    }

    private void requestMemberGameLike(final long enemyMember) {
        InvitationGameUtil.getMemberInfo(enemyMember);
        GameLikeRequest gameLikeRequest = new GameLikeRequest() {
            @Override
            public void onFinish(boolean result, String msg, ChatGame4ChatBean response) {
                onResult(result, msg, (ChatGame4ChatBean) response);
            }

            public void onResult(boolean result, String msg, ChatGame4ChatBean chatGame4ChatBean) {
                if (chatGame4ChatBean != null) {
                    // Only a non-null response sends a message; a failed request shows nothing.
                    sendGameLikeMessage(chatGame4ChatBean, enemyMember);
                }
            }
        };
        gameLikeRequest.start(String.valueOf(enemyMember), 3);
    }

    /**
     * As handleMatchSucceed calls it, memberId is the robot enemy's id and enemyId the signed-in
     * member's id, so the like request targets the member's own id.
     */
    private void requestGameLikeForPair(final String memberId, String enemyId) {
        InvitationGameUtil.getMemberInfo(Long.parseLong(memberId));
        GameLikeRequest gameLikeRequest = new GameLikeRequest() {
            @Override
            public void onFinish(boolean result, String msg, ChatGame4ChatBean response) {
                onResult(result, msg, (ChatGame4ChatBean) response);
            }

            public void onResult(boolean result, String msg, ChatGame4ChatBean chatGame4ChatBean) {
                if (chatGame4ChatBean != null) {
                    // The response becomes a message inserted locally from the robot to the member
                    // instead of being sent to the service.
                    insertLikeMessage(chatGame4ChatBean, memberId, enemyId);
                }
            }
        };
        gameLikeRequest.start(String.valueOf(enemyId), 3);
    }

    private void insertLikeMessage(ChatGame4ChatBean chatGame4ChatBean, String robotUserId, String toUserId) {
        Gson gson = new Gson();
        String message = gson.toJson(chatGame4ChatBean);

        MemberBean memberBean = MemberBean.getInstance();
        NetTransationBean netTransationBean = new NetTransationBean();
        netTransationBean.setTo(toUserId + "");
        // Only the sender id is the robot's; nickname, avatar, level and the other profile fields
        // come from the signed-in member.
        netTransationBean.setFrom(robotUserId + "");
        netTransationBean.setNickname(memberBean.getNickname());
        netTransationBean.setAvatar(memberBean.getAvatar());
        netTransationBean.setYtypevt(memberBean.getYtypevt());
        netTransationBean.setLevel(memberBean.getLevel());
        netTransationBean.setType(MsgTypeUtil.GAME_LIKE);
        // A timestamp is set here because the message is stored directly with DaoBiz.insertMsg.
        netTransationBean.setTime(System.currentTimeMillis());
        netTransationBean.setMessage(message);
        netTransationBean.setMeetType(1);
        DaoBiz.insertMsg(netTransationBean);
    }

    private void handleMatchSucceed(MatchSucceedBean matchSucceedBean) {
        // Robot flag 1 routes the like to a local insert; any other value sends it to the enemy
        // through the service.
        if (matchSucceedBean.getEnemy().getRobot() == 1) {
            requestGameLikeForPair(matchSucceedBean.getEnemy().getMemberId(), matchSucceedBean.getMember().getMemberId());
        } else {
            // A non-numeric enemy id throws NumberFormatException here, which onLike catches.
            requestMemberGameLike(Long.parseLong(matchSucceedBean.getEnemy().getMemberId()));
        }
    }

    private void sendGameLikeMessage(ChatGame4ChatBean chatGame4ChatBean, long toUserId) {
        Gson gson = new Gson();
        String message = gson.toJson(chatGame4ChatBean);

        MemberBean memberBean = MemberBean.getInstance();
        NetTransationBean netTransationBean = new NetTransationBean();
        netTransationBean.setTo(toUserId + "");
        // Unlike insertLikeMessage, the sender is the signed-in member and no time is set before
        // the message goes to DaoBiz.sendToService.
        netTransationBean.setFrom(memberBean.getMemberid() + "");
        netTransationBean.setNickname(memberBean.getNickname());
        netTransationBean.setAvatar(memberBean.getAvatar());
        netTransationBean.setYtypevt(memberBean.getYtypevt());
        netTransationBean.setLevel(memberBean.getLevel());
        netTransationBean.setType(MsgTypeUtil.GAME_LIKE);
        netTransationBean.setMessage(message);
        netTransationBean.setAckId("99999");
        netTransationBean.setMeetType(1);
        DaoBiz.sendToService(netTransationBean);
    }

    private void applyBarStyle() {
        // The instance is kept in the field so onDestroy can destroy it; the settings take effect
        // only when init runs.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        immersionBar.init();
    }
}
