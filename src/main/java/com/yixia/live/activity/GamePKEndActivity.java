/*
 * Shows the result screen after a two-player game match and handles what the player does next.
 * initData reads the intent extras and, when a game bean is present, asks the server for the match
 * result; the callback fills in the win, loss or tie visuals, scores, avatars and the
 * friend-relation button, and stores the result in gamePkEndBean. Button clicks and EventBus
 * events then drive the follow-ups: a rematch request with a 30-second countdown, a game change
 * with a 3-second countdown that ends in a chat screen, friend requests, and leaving. Both
 * countdowns share one Handler and are told apart by their message codes. onDestroy cancels the
 * countdowns and releases the sound player, and it sends a leave message unless the screen closed
 * to open a chat.
 */
package com.yixia.live.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.toast.ToastUtil;
import com.yixia.chat.XYChatHandlerUtils;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.bean.GamePKEndBean;
import com.yixia.privatechat.bean.ToMatchBean;
import com.yixia.live.gameshop.AcceptGameRequest;
import com.yixia.live.gameshop.ChangeGame;
import com.yixia.live.gameshop.PkResult;
import com.yixia.live.game.match.CancelMatch;
import com.yixia.live.game.match.Match;
import com.yixia.live.model.NameHolder;
import com.yixia.live.model.SearchEntry;
import com.yixia.live.model.SearchFilter;
import com.yixia.live.model.SearchTag;
import com.yixia.live.model.TextHolder;
import com.yixia.live.model.TitleHolder;
import com.yixia.live.support.MusicPlayer;
import com.yixia.live.utils.AppVersionUtil;
import com.yixia.live.utils.AvatarLoader;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.utils.StatsReporter;
import com.yixia.privatechat.bean.AddFriendsMessageEvent;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.UserOutEventBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.AgreeReplyRequest;
import com.yixia.privatechat.network.ChatAddFriendRequest;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.network.SendSocketMessageRequest;
import com.yixia.privatechat.presenter.ChatListNewPersenter;
import com.yixia.privatechat.util.LevelLimit;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.UserOutUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

public class GamePKEndActivity extends AppBaseActivity {

    private ImmersionBar immersionBar;

    /**
     * Comes from the "bean" extra. Its app id goes into every server request made from this
     * screen.
     */
    private GameBean gameBean;
    /**
     * Comes from the "matchid" extra and is passed to the result, rematch and cancel-match
     * requests.
     */
    private String matchId;
    private String requestId;
    /**
     * Stays null until the result request succeeds with a non-null bean. The methods that guard on
     * it do nothing before then.
     */
    private GamePKEndBean gamePkEndBean;

    private SimpleDraweeView winAnimView;
    private SimpleDraweeView loserAnimView;
    private SimpleDraweeView headIcon;
    private SimpleDraweeView pkHeadView;
    private SimpleDraweeView pkOtherHeadView;
    private Button onceAgainButton;
    private Button changeGameButton;
    private ImageView endResultImage;
    private ImageView winCrownImage;
    private ImageView historyImage;
    private ImageView winBgImage;
    private ImageView sexHeadImage;
    private ImageView sexOtherHeadImage;
    private TextView pkNameView;
    private TextView pkOtherNameView;
    private TextView timeView;
    private TextView passView;
    private TextView bestGradeView;
    private TextView battleNumView;
    private TextView unitView;
    private TextView againPopOtherView;
    private TextView addFriendOtherView;
    private TextView gradeView;
    private TextView gradeOtherView;
    private TextView changeOpponentView;

    /**
     * Whether the opponent is a robot. It decides in handleResult whether the result is sent to
     * the opponent, and it is forwarded when the game is relaunched.
     */
    private boolean robot;
    /**
     * When non-empty, the match result is written into the local chat message whose text contains
     * this value instead of being sent as a new message.
     */
    private String uuid;
    /**
     * Defaults to true when the extra is absent. It is only forwarded to the game web view launch.
     */
    private boolean hasPermission;
    /**
     * The two countdowns share one Handler, so their message codes must differ; removeMessages
     * with one code leaves the other countdown running.
     */
    private int countdownWhat = 17;
    private int changeCountdownWhat = 18;
    /**
     * Seconds left while waiting for the opponent to answer a rematch. Set to 30 when the match
     * request returns status 1, and lowered by one on each tick.
     */
    private int onceAgainCountdown;
    /**
     * Seconds left before the screen moves to chat after a game-change event. Set to 3 by
     * onChangeGame.
     */
    private int changeGameCountdown;
    /**
     * Created on first use in playSound and released in onDestroy.
     */
    private MusicPlayer soundPlayer;
    /**
     * Only controls whether button clicks are reported to StatsReporter.
     */
    private boolean isFromIndex;
    /**
     * Set by addEnemyAndLeave just before finish(), so onDestroy does not also send the leave
     * socket message.
     */
    private boolean leftForChat;

    /**
     * Built with the no-argument constructor, so it posts to the thread that creates the activity.
     * Each tick method re-posts its own code until its counter reaches zero, which keeps the
     * countdown running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == countdownWhat) {
                com.yixia.live.activity.GamePKEndActivity.this.tickOnceAgain();
            } else if (msg.what == changeCountdownWhat) {
                com.yixia.live.activity.GamePKEndActivity.this.tickChangeGame();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the transparent status and navigation bars once the base activity is created. The
        // bar object is kept so onDestroy can release it.
        initImmersionBar();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_game_pk_end;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        // "ispermission" defaults to true and "robot" and "isFromIndex" default to false. Missing
        // string extras leave matchId, requestId and uuid null.
        gameBean = (GameBean) getIntent().getSerializableExtra("bean");
        matchId = getIntent().getStringExtra("matchid");
        requestId = getIntent().getStringExtra("request_id");
        hasPermission = getIntent().getBooleanExtra("ispermission", true);
        robot = getIntent().getBooleanExtra("robot", false);
        uuid = getIntent().getStringExtra("uuid");
        isFromIndex = getIntent().getBooleanExtra("isFromIndex", false);

        // Without a game bean no result is requested. gamePkEndBean then stays null, and the
        // null-guarded actions (rematch, change game, game over, leave message) do nothing.
        if (gameBean != null) {
            loadGameResult();
        }
        return true;
    }

    @Override
    protected void findView() {
        winAnimView = (SimpleDraweeView) findViewById(R.id.anim_end_win);
        loserAnimView = (SimpleDraweeView) findViewById(R.id.anim_end_loser);
        headIcon = (SimpleDraweeView) findViewById(R.id.head_icon);
        pkHeadView = (SimpleDraweeView) findViewById(R.id.pk_head);
        pkOtherHeadView = (SimpleDraweeView) findViewById(R.id.pk_other_head);
        onceAgainButton = (Button) findViewById(R.id.once_agin_btn);
        changeGameButton = (Button) findViewById(R.id.change_game_btn);
        endResultImage = (ImageView) findViewById(R.id.im_end_result);
        winCrownImage = (ImageView) findViewById(R.id.im_win_crown);
        winBgImage = (ImageView) findViewById(R.id.win_bg);
        historyImage = (ImageView) findViewById(R.id.history_im);
        sexHeadImage = (ImageView) findViewById(R.id.sex_head);
        sexOtherHeadImage = (ImageView) findViewById(R.id.sex_other_head);
        pkNameView = (TextView) findViewById(R.id.pk_name);
        pkOtherNameView = (TextView) findViewById(R.id.pk_other_name);
        timeView = (TextView) findViewById(R.id.time_tv);
        unitView = (TextView) findViewById(R.id.unit_tv);
        passView = (TextView) findViewById(R.id.pass_tv);
        bestGradeView = (TextView) findViewById(R.id.best_grade_tv);
        battleNumView = (TextView) findViewById(R.id.btn_battle_num);
        againPopOtherView = (TextView) findViewById(R.id.again_pop_other);
        gradeView = (TextView) findViewById(R.id.grade_tv);
        gradeOtherView = (TextView) findViewById(R.id.grade_other_tv);
        changeOpponentView = (TextView) findViewById(R.id.change_opponent);
        addFriendOtherView = (TextView) findViewById(R.id.add_friend_other);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The change-game button's current label chooses the change type sent to the server: one
        // label state sends 106 and reports click "2" when the screen was opened from the index,
        // and any other label sends 107.
        if (id == R.id.change_game_btn) {
            if (changeGameButton.getText().equals("")) {
                sendChangeGame(106);
                if (isFromIndex) {
                    StatsReporter.reportButtonClick("2");
                }
            } else {
                sendChangeGame(107);
            }
        } else if (id == R.id.once_agin_btn) {
            if (onceAgainButton.getText().equals("")) {
                // isNotFastClick drops repeated taps, so a burst of taps does not send several
                // rematch requests.
                if (GameLauncher2.isNotFastClick()) {

                    requestRematch();
                    if (isFromIndex) {
                        StatsReporter.reportButtonClick("1");
                    }
                }
            } else {
                if (onceAgainButton.getText().equals("")) {
                    if (GameLauncher2.isNotFastClick()) {
                        resetRematchState();
                    }
                } else {
                    onceAgainButton.setClickable(false);
                }
            }
        } else if (id == R.id.change_opponent) {
            // Leaves the chat session and cancels the match before finishing. Because leftForChat
            // is still false, onDestroy also sends the leave message to the opponent.
            leaveMatchSession();
            sendGameOver();
            if (isFromIndex) {
                StatsReporter.reportButtonClick("3");
            }
            finish();
        } else if (id == R.id.add_friend_other) {
            // The add-friend view's label decides whether a tap sends a friend request or accepts
            // the opponent's request.
            if (addFriendOtherView.getText().equals("")) {
                addFriendOtherView.setClickable(true);
                addFriend();
            } else if (addFriendOtherView.getText().equals("")) {
                addFriendOtherView.setClickable(true);
                acceptBattle();
            } else if (addFriendOtherView.getText().equals("")) {
                addFriendOtherView.setClickable(false);
            }
        }
    }

    /**
     * Accepts the opponent's request, using their member id parsed as a long. On success it hides
     * both the prompt and the add-friend view and rewrites the local user record; on failure it
     * shows the server message.
     */
    private void acceptBattle() {
        new AgreeReplyRequest() {
            @Override
            public void onFinish(boolean result, String message, ResponseDataBean<String> responseBean) {
                super.onFinish(result, message, responseBean);
                if (result) {
                    againPopOtherView.setVisibility(View.GONE);
                    addFriendOtherView.setVisibility(View.GONE);

                    if (gamePkEndBean != null) {
                        refreshRelation(gamePkEndBean);
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.start(Long.parseLong(gamePkEndBean.getEnemy().getMemberId()), 1);
    }

    /**
     * Sends a friend request to the opponent. On success the view switches to the waiting
     * background and the local user record is rewritten; on failure the server message is shown.
     */
    private void addFriend() {
        new ChatAddFriendRequest() {
            @Override
            public void onFinish(boolean result, String message, Object object) {
                super.onFinish(result, message, object);
                if (result) {
                    addFriendOtherView.setText("");
                    addFriendOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.member_wait_friend_bg));
                    addFriendOtherView.setVisibility(View.VISIBLE);
                    if (gamePkEndBean != null) {
                        refreshRelation(gamePkEndBean);
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.start(Long.parseLong(gamePkEndBean.getEnemy().getMemberId()), "", 1);
    }

    /**
     * Stores the opponent in the local user table. Relation 1 or 2 maps to RELATION_FRIENDS and
     * any other value to RELATION_NOATTENTON, and the raw relation is saved as well; for example,
     * relation 3 is stored as not-attention with 3 kept as the raw value.
     */
    private void refreshRelation(GamePKEndBean gamePkEndBean) {
        DaoBiz.insertUserNotMust("" + gamePkEndBean.getEnemy().getMemberId(), gamePkEndBean.getEnemy().getNickname(), gamePkEndBean.getRelation() == 1 || gamePkEndBean.getRelation() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, gamePkEndBean.getEnemy().getAvatar(), 0, 0, gamePkEndBean.getRelation());
    }

    //显示PK结束页
    private void loadGameResult() {
        // matchId goes through String.valueOf, so a missing extra reaches the server as the text
        // "null", not as a null value.
        new PkResult() {
            @Override
            public void onFinish(boolean result, String message, GamePKEndBean object) {
                showGameResult(result, message, (GamePKEndBean) object);
            }

            public void showGameResult(boolean result, String message, GamePKEndBean gamePKEndBean) {
                if (result) {
                    if (gamePKEndBean != null) {
                        // Keeps the result for the later actions; everything after this reads from
                        // the stored bean.
                        gamePkEndBean = gamePKEndBean;
                        AvatarLoader.showAvatar(MemberBean.getInstance(), headIcon);

                        // Relation 2 hides both change-opponent and add-friend. Relations 0, 1 and
                        // 3 show both, each with its own background. Any other value leaves the
                        // views as the layout defines them.
                        if (gamePkEndBean.getRelation() == 2) {
                            changeOpponentView.setVisibility(View.GONE);
                            addFriendOtherView.setVisibility(View.GONE);
                        } else if (gamePKEndBean.getRelation() == 0) {
                            changeOpponentView.setVisibility(View.VISIBLE);
                            addFriendOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_click));
                            addFriendOtherView.setText("");
                            addFriendOtherView.setVisibility(View.VISIBLE);
                        } else if (gamePKEndBean.getRelation() == 1) {
                            changeOpponentView.setVisibility(View.VISIBLE);
                            addFriendOtherView.setText("");
                            addFriendOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_head_on_click));
                            addFriendOtherView.setVisibility(View.VISIBLE);
                        } else if (gamePKEndBean.getRelation() == 3) {
                            changeOpponentView.setVisibility(View.VISIBLE);
                            addFriendOtherView.setText("");
                            addFriendOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_leave));
                            addFriendOtherView.setVisibility(View.VISIBLE);
                        }

                        // pkResult 1 is a win and 0 a loss; anything else is treated as a tie. The
                        // three cases pass result codes 4, 5 and 6 to handleResult.
                        if (gamePKEndBean.getPkResult() == 1) {
                            playSound(R.raw.game_sucess);
                            winCrownImage.setVisibility(View.VISIBLE);
                            winBgImage.setVisibility(View.VISIBLE);
                            endResultImage.setImageResource(R.drawable.pk_end_win_im);

                            // Passing the old controller lets Fresco reuse it. Auto-play starts
                            // the animated asset as soon as it loads.
                            AbstractDraweeController winCon = Fresco.newDraweeControllerBuilder()
                                    .setAutoPlayAnimations(true)
                                    .setOldController(winAnimView.getController())
                                    .setUri(Uri.parse("asset:///game_pk_end_win.webp"))
                                    .build();
                            winAnimView.setController(winCon);
                            startRotateAnimation(winBgImage);
                            handleResult(robot, 4, uuid, gamePKEndBean.getEnemy().getMemberId(), gamePKEndBean.getMember().getMemberId());
                        } else if (gamePKEndBean.getPkResult() == 0) {
                            playSound(R.raw.game_failed);
                            winCrownImage.setVisibility(View.GONE);
                            winBgImage.setVisibility(View.GONE);
                            endResultImage.setImageResource(R.drawable.pk_end_loser_im);

                            AbstractDraweeController loserCon = Fresco.newDraweeControllerBuilder()
                                    .setAutoPlayAnimations(true)
                                    .setOldController(loserAnimView.getController())
                                    .setUri(Uri.parse("asset:///game_pk_end_loser.webp"))
                                    .build();
                            loserAnimView.setController(loserCon);
                            handleResult(robot, 5, uuid, gamePKEndBean.getEnemy().getMemberId(), gamePKEndBean.getMember().getMemberId());
                        } else {
                            winCrownImage.setVisibility(View.GONE);
                            winBgImage.setVisibility(View.GONE);
                            endResultImage.setImageResource(R.drawable.pk_end_tie_im);
                            handleResult(robot, 6, uuid, gamePKEndBean.getEnemy().getMemberId(), gamePKEndBean.getMember().getMemberId());
                        }

                        RelativeLayout.LayoutParams battleNumLayout = (RelativeLayout.LayoutParams) battleNumView.getLayoutParams();
                        RelativeLayout.LayoutParams headLayout = (RelativeLayout.LayoutParams) headIcon.getLayoutParams();
                        RelativeLayout.LayoutParams winBgParams = (RelativeLayout.LayoutParams) winBgImage.getLayoutParams();
                        // When showGrade is 0 the score rows are hidden and the remaining views
                        // get different top margins, converted from dp to pixels for the current
                        // screen.
                        if (gamePKEndBean.getShowGrade() == 0) {
                            timeView.setVisibility(View.GONE);
                            bestGradeView.setVisibility(View.GONE);
                            passView.setVisibility(View.GONE);

                            battleNumLayout.setMargins(0, DensityUtil.dip2px(context, 42.0F), 0, 0);
                            headLayout.setMargins(0, DensityUtil.dip2px(context, 120.0F), 0, 0);
                            winBgParams.setMargins(0, DensityUtil.dip2px(context, 60.0F), 0, 0);
                        } else {
                            timeView.setText(gamePKEndBean.getMember().getScore());
                            unitView.setText(gamePKEndBean.getUnit());
                            bestGradeView.setText("\u5386\u53f2\u6700\u4f73\u6210\u7ee9\uff1a" + gamePKEndBean.getBestScore() + gamePKEndBean.getUnit());
                            passView.setText("" + gamePKEndBean.getBestRate() + "");
                            battleNumLayout.setMargins(0, DensityUtil.dip2px(context, 29.0F), 0, 0);
                            headLayout.setMargins(0, DensityUtil.dip2px(context, 80.0F), 0, 0);
                        }
                        battleNumView.setLayoutParams(battleNumLayout);
                        headIcon.setLayoutParams(headLayout);

                        // The battle count is the sum of both players' pkScore strings parsed as
                        // ints; for example "3" and "2" show 5. A non-numeric score throws
                        // NumberFormatException here.
                        int battleNum = Integer.parseInt(gamePKEndBean.getMember().getPkScore()) + Integer.parseInt(gamePKEndBean.getEnemy().getPkScore());
                        battleNumView.setText("" + battleNum + "");
                        // bestIm 1 and 2 choose the two history badges; any other value hides the
                        // badge.
                        if (gamePKEndBean.getBestIm() == 1) {
                            historyImage.setImageResource(R.drawable.history_best_im);
                        } else if (gamePKEndBean.getBestIm() == 2) {
                            historyImage.setImageResource(R.drawable.history_loser_im);
                        } else {
                            historyImage.setVisibility(View.GONE);
                        }

                        if (gamePKEndBean.getMember().getAvatar() == null || TextUtils.isEmpty(gamePKEndBean.getMember().getAvatar())) {
                            if (gamePKEndBean.getMember().getSex() == 2) {
                                pkHeadView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
                            } else {
                                pkHeadView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
                            }
                        } else {
                            pkHeadView.setImageURI(Uri.parse(gamePKEndBean.getMember().getAvatar()));
                        }

                        if (gamePKEndBean.getEnemy().getAvatar() == null || TextUtils.isEmpty(gamePKEndBean.getEnemy().getAvatar())) {
                            if (gamePKEndBean.getEnemy().getSex() == 2) {
                                pkOtherHeadView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_female));
                            } else {
                                pkOtherHeadView.setImageURI(Uri.parse("res:///" + R.drawable.default_avatar_male));
                            }
                        } else {
                            pkOtherHeadView.setImageURI(Uri.parse(gamePKEndBean.getEnemy().getAvatar()));
                        }

                        setPkNameText(gamePKEndBean.getMember().getNickname());
                        setPkOtherNameText(gamePKEndBean.getEnemy().getNickname());

                        if (gamePKEndBean.getMember().getSex() == 2) {
                            sexHeadImage.setImageResource(R.drawable.sex_woman);
                        } else {
                            sexHeadImage.setImageResource(R.drawable.sex_men);
                        }

                        if (gamePKEndBean.getEnemy().getSex() == 2) {
                            sexOtherHeadImage.setImageResource(R.drawable.sex_woman);
                        } else {
                            sexOtherHeadImage.setImageResource(R.drawable.sex_men);
                        }
                        // Sets each score with a text size chosen by its length, so longer scores
                        // fit the same space.
                        setAdaptiveText(gamePKEndBean.getMember().getPkScore(), gradeView);
                        setAdaptiveText(gamePKEndBean.getEnemy().getPkScore(), gradeOtherView);
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.submitPkResult(gameBean.getGameAppid(), String.valueOf(matchId), requestId);
    }

    /**
     * Size depends on the character count: one character gets 40, two get 35, and anything longer
     * gets 25. For example, "7" shows at 40 and "120" at 25.
     */
    private void setAdaptiveText(String pkScore, TextView textView) {
        if (textView != null) {
            if (pkScore.length() == 1) {
                textView.setTextSize(40);
            } else if (pkScore.length() == 2) {
                textView.setTextSize(35);
            } else {
                textView.setTextSize(25);
            }
            textView.setText(pkScore);
        }
    }

    /**
     * Builds the game-result message: the result code plus the game's cover, title, app id, type,
     * URL, id and orientation. It then hands the message to notifyEnemy for the opponent's chat.
     */
    private void sendGameResult(String enemyId, int result) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", result);
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("game_img", gameBean.getCover());
            jsonObject.put("game_name", gameBean.getTitle());
            jsonObject.put("game_appid", gameBean.getGameAppid());
            jsonObject.put("game_type", gameBean.getGtype());
            jsonObject.put("game_url", gameBean.getGurl());
            jsonObject.put("", gameBean.getGid());
            jsonObject.put("game_land", gameBean.getLand());
            notifyEnemy(jsonObject.toString(), enemyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores and sends the message, then refreshes the opponent's profile. friendMemberId must
     * parse as a long.
     */
    private void notifyEnemy(String msg, String friendMemberId) {
        if (!TextUtils.isEmpty(msg)) {
            insertGameMessage(msg, friendMemberId);
            loadMemberInfo(Long.parseLong(friendMemberId));
        }
    }

    private void insertGameMessage(String msg, String friendMemberId) {
        // Nothing is stored or sent while LevelLimit reports the user as limited.
        if (!isLevelLimited()) {
            // The flag is set before the insert so the chat list scrolls to the newest message
            // when it next refreshes.
            ChatListNewPersenter.isWillScrollEnd = true;
            DaoBiz.insertGameMessageandSendService(Long.parseLong(friendMemberId), msg, MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING, MsgTypeUtil.MEETTYPE_FROM_GAME);
        }
    }

    private boolean isLevelLimited() {
        return LevelLimit.levelLimit(AppContextHolder.getInstance().getContext());
    }

    /**
     * Fetches the opponent's profile and saves it locally. Unlike refreshRelation, relation_status
     * 2 or 3 maps to friends here.
     */
    private void loadMemberInfo(long memberId) {
        new ChatGameMemberInfoRequest() {
            @Override
            public void onFinish(boolean result, String message, ChatGameMemberBean object) {
                handleMemberInfo(result, message, (ChatGameMemberBean) object);
            }

            public void handleMemberInfo(boolean result, String message, ChatGameMemberBean chatGameMemberBean) {
                if (result) {
                    DaoBiz.insertUser("" + chatGameMemberBean.getMemberid(), chatGameMemberBean.getNickname(), chatGameMemberBean.getRelation_status() == 3 || chatGameMemberBean.getRelation_status() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, chatGameMemberBean.getAvatar(), chatGameMemberBean.getYtypevt(), chatGameMemberBean.getLevel(), chatGameMemberBean.getRelation_status());
                }
            }
        }.start(String.valueOf(memberId));
    }

    /**
     * Builds a chat bean from the stored result; the member id and birthday must parse as longs.
     * It then opens the chat with the opponent and finishes this screen.
     */
    private void addEnemyAndLeave() {
        ChatGameMemberBean chatBean = new ChatGameMemberBean();
        chatBean.setMemberid(Long.parseLong(gamePkEndBean.getEnemy().getMemberId()));
        chatBean.setNickname(gamePkEndBean.getEnemy().getNickname());
        chatBean.setIsfocus(gamePkEndBean.getIsFocus());
        chatBean.setRelation_status(gamePkEndBean.getRelation());
        chatBean.setAvatar(gamePkEndBean.getEnemy().getAvatar());
        chatBean.setBirthday(Long.parseLong(gamePkEndBean.getEnemy().getBirthday()));
        GameLauncher2.openChat(context, chatBean, MsgTypeUtil.MEETTYPE_FROM_GAME, true);
        leftForChat = true;
        finish();
    }

    /**
     * Names longer than six characters are cut to their first five plus the ellipsis string; a
     * name of exactly six characters is shown whole. For example, an eight-character name shows
     * five characters and the ellipsis.
     */
    private void setPkNameText(String pkName) {
        String lastName = pkName;
        if (pkName.length() > 6) {
            lastName = String.format("%s%s", pkName.substring(0, 5), ResUtil.getString(R.string.ellipsis));
        }
        pkNameView.setText(lastName);
    }

    /**
     * Uses the same truncation as setPkNameText, but for the opponent's name label.
     */
    private void setPkOtherNameText(String pkOtherName) {
        String lastName = pkOtherName;
        if (pkOtherName.length() > 6) {
            lastName = String.format("%s%s", pkOtherName.substring(0, 5), ResUtil.getString(R.string.ellipsis));
        }

        pkOtherNameView.setText(lastName);
    }

    /**
     * Asks the server for a rematch against the same opponent in the same match. The status code
     * is read from the request's responseBean, not from the result flag.
     */
    private void requestRematch() {
        if (gamePkEndBean != null) {
            new Match() {
                @Override
                public void onFinish(boolean result, String message, ToMatchBean object) {
                    handleMatchResult(result, message, (ToMatchBean) object);
                }

                public void handleMatchResult(boolean result, String message, ToMatchBean toMatchBean) {
                    int statusCode = responseBean.getResult();
                    // The countdown only starts while the opponent's prompt is hidden, so it does
                    // not run when the opponent has already posted a rematch invitation.
                    // tickOnceAgain shows 30 first and then counts down, and the button cannot be
                    // tapped while waiting.
                    if (statusCode == 1) {
                        if (againPopOtherView.getVisibility() == View.GONE) {
                            onceAgainCountdown = 30;
                            tickOnceAgain();
                            onceAgainButton.setClickable(false);
                            onceAgainButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_wait));
                        }
                    } else if (statusCode == -30006) {
                        ToastUtil.show(context, message);
                    } else {
                        ToastUtil.show(context, message);
                    }
                }
            }.send(gameBean.getGameAppid(), "1", gamePkEndBean.getEnemy().getMemberId(), matchId, 0);
        }
    }

    /**
     * Sends the accept request. Only a failure changes the screen: it hides the prompt, resets the
     * rematch button and shows a toast.
     */
    private void resetRematchState() {
        new AcceptGameRequest() {
            @Override
            public void onFinish(boolean result, String message, Object object) {
                if (!result) {
                    againPopOtherView.setVisibility(View.GONE);
                    resetOnceAgainButton();
                    ToastUtil.show(context, "");
                }
            }
        }.acceptRequest(gamePkEndBean.getEnemy().getMemberId(), String.valueOf(gameBean.getGameAppid()));
    }

    private void sendChangeGame(int changeType) {
        if (gamePkEndBean != null) {
            new ChangeGame() {
                @Override
                public void onFinish(boolean result, String message, Object object) {
                    // Runs whatever the result, so the screen always moves to the chat once the
                    // change-game request finishes.
                    addEnemyAndLeave();
                }
            }.changeGame(changeType, gameBean.getGameAppid(), gamePkEndBean.getEnemy().getMemberId());
        }
    }

    /**
     * Cancels the match on the server. An empty app id is sent as "0", and a successful reply
     * resets the rematch button.
     */
    private void sendGameOver() {
        if (gameBean != null && gamePkEndBean != null) {
            new CancelMatch() {
                @Override
                public void onFinish(boolean result, String message, Object object) {
                    if (result) {
                        resetOnceAgainButton();
                    }
                }
            }.send(TextUtils.isEmpty(gameBean.getGameAppid()) ? "0" : gameBean.getGameAppid(), matchId, gamePkEndBean.getEnemy().getMemberId(), "", "");
        }
    }

    /**
     * Restores the original label and colour but leaves the button non-clickable with the leave
     * background. Only onEventPlayAgain makes it clickable again.
     */
    private void resetOnceAgainButton() {
        onceAgainButton.setText(R.string.GameEndA_once_agin);
        onceAgainButton.setTextColor(getResources().getColor(com.yixia.mars.R.color.whiteColor));
        onceAgainButton.setClickable(false);
        onceAgainButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_leave));
    }

    /**
     * Each tick shows the current value, lowers it by one, and re-posts itself after 995 ms.
     * Starting from 30, the label shows 30 down to 1; the next tick finds 0, clears any pending
     * tick, and resets the button after about 30 ticks of 995 ms.
     */
    private void tickOnceAgain() {
        if (onceAgainCountdown == 0) {
            handler.removeMessages(countdownWhat);
            onOnceAgainTimeout();
        } else {
            setOnceAgainCountdownText(onceAgainCountdown--);
            handler.sendEmptyMessageDelayed(countdownWhat, 995);
        }
    }

    private void onOnceAgainTimeout() {
        resetOnceAgainButton();
    }

    private void setOnceAgainCountdownText(int countdownSec) {
        onceAgainButton.setText("\u7b49\u5f85\u5bf9\u624b\u56de\u5e94..." + countdownSec + "''");
    }

    /**
     * Works like tickOnceAgain but on the change-game button. Starting from 3, it shows 3, 2 and
     * 1, then opens the chat.
     */
    private void tickChangeGame() {
        if (changeGameCountdown == 0) {
            handler.removeMessages(changeCountdownWhat);
            onChangeGameTimeout();
        } else {
            setChangeGameCountdownText(changeGameCountdown--);
            handler.sendEmptyMessageDelayed(changeCountdownWhat, 995);
        }
    }

    private void onChangeGameTimeout() {
        addEnemyAndLeave();
    }

    private void setChangeGameCountdownText(int countdownSec) {
        changeGameButton.setText("" + countdownSec + "''");
    }

    /**
     * super.onBackPressed finishes the screen, and the session leave and match cancel are sent
     * after it. onDestroy then sends the leave message as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        leaveMatchSession();
        sendGameOver();
    }

    /**
     * Leaves the current chat session only when both the handler and the session exist. Any
     * exception is caught and logged, so the caller's next steps still run.
     */
    private void leaveMatchSession() {
        try {
            if (XYChatHandlerUtils.getInstance().getChatHandler() != null && XYChatHandlerUtils.getInstance().getChatHandler().getCurrentSession() != null) {
                XYChatHandlerUtils.getInstance().getChatHandler().leave(XYChatHandlerUtils.getInstance().getChatHandler().getCurrentSession().id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Removing both codes stops any tick that is still queued from running after the activity
        // is gone.
        handler.removeMessages(countdownWhat);
        handler.removeMessages(changeCountdownWhat);
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        // When the screen closed to open a chat, leftForChat is true and no leave message is sent.
        if (!leftForChat) {
            sendLeaveMessage();
        }
    }

    /**
     * Handles the opponent's rematch invitation. It shows the green prompt and turns the rematch
     * button into a clickable accept button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventPlayAgain(SearchEntry searchEntry) {
        againPopOtherView.setVisibility(View.VISIBLE);
        againPopOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_green));
        againPopOtherView.setText(R.string.GameEndA_once_agin_battle);
        onceAgainButton.setText(R.string.GameEndA_accept_battle);
        onceAgainButton.setTextColor(getResources().getColor(com.yixia.mars.R.color.whiteColor));
        onceAgainButton.setClickable(true);
        onceAgainButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_head_on_click));
    }

    /**
     * Stops the rematch countdown, shows the grey prompt and resets the button.
     * onEventOverAndLeave below does exactly the same for its own event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventRefuseEvent(SearchFilter searchFilter) {
        handler.removeMessages(countdownWhat);
        againPopOtherView.setVisibility(View.VISIBLE);
        againPopOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_gray));
        againPopOtherView.setText(R.string.GameEndA_leave_battle);
        resetOnceAgainButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventOverAndLeave(SearchTag searchTag) {
        handler.removeMessages(countdownWhat);
        againPopOtherView.setVisibility(View.VISIBLE);
        againPopOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_gray));
        againPopOtherView.setText(R.string.GameEndA_leave_battle);
        resetOnceAgainButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onEventGameAgain(TextHolder textHolder) {
        // A non-empty value is passed to the game launch together with the opponent's id, or "0"
        // when no result is loaded. The screen then finishes, and onDestroy sends the leave
        // message.
        if (textHolder != null && !TextUtils.isEmpty(textHolder.getValue())) {
            String enemyId = gamePkEndBean != null && gamePkEndBean.getEnemy() != null ? gamePkEndBean.getEnemy().getMemberId() : "0";
            GameLauncher2.launchGameWebView(
                    context, gameBean, textHolder.getValue(), robot, hasPermission, "", enemyId, 0, false);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onChangeGame(NameHolder nameHolder) {
        // Starts the 3-second countdown that ends in addEnemyAndLeave.
        if (nameHolder != null && !TextUtils.isEmpty(nameHolder.getValue())) {
            changeGameCountdown = 3;
            tickChangeGame();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onSureChangeGame(TitleHolder titleHolder) {
        // Opens the chat at once, without a countdown.
        if (titleHolder != null && !TextUtils.isEmpty(titleHolder.getValue())) {
            addEnemyAndLeave();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onAddFriendMessage(AddFriendsMessageEvent addFriendsMessageEvent) {
        // Ignores events about anyone other than the current opponent; the ids are compared as
        // longs. Type 401 shows the accept-friend state and its green prompt, and 402 hides the
        // add-friend view.
        if (addFriendsMessageEvent != null && gamePkEndBean != null && addFriendsMessageEvent.getUserId() == Long.valueOf(gamePkEndBean.getEnemy().getMemberId()).longValue()) {
            if (addFriendsMessageEvent.getType() == 401) {
                addFriendOtherView.setText("");
                addFriendOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_head_on_click));
                addFriendOtherView.setVisibility(View.VISIBLE);
                againPopOtherView.setVisibility(View.VISIBLE);
                againPopOtherView.setBackgroundDrawable(getResources().getDrawable(R.drawable.meet_on_green));
                againPopOtherView.setText(R.string.GameEndA_please_add_friend);
            } else if (addFriendsMessageEvent.getType() == 402) {
                addFriendOtherView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The linear interpolator keeps the rotation at a constant speed. The view is made visible
     * once the animation has started.
     */
    private void startRotateAnimation(View view) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.sign_on_rotate_center);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A non-empty uuid means the result is written into the local message. Otherwise the result is
     * sent when the opponent is a robot or the player lost; for example, a loss against a human
     * sends 5, and a win against a robot sends 4.
     */
    private void handleResult(boolean robot, int result, String uuId, String enemyId, String memberId) {
        if (!TextUtils.isEmpty(uuId)) {
            updateLocalMessage(uuId, result);
        } else if (!robot && result != 5) {
            // a tie is only sent after the version check; a win sends nothing here
            if (!robot && result == 6) {
                new AppVersionUtil();
                if (AppVersionUtil.isNewerVersion(memberId, enemyId)) {
                    sendGameResult(enemyId, 6);
                }
            }
        } else {
            sendGameResult(enemyId, result);
        }
    }

    /**
     * Sets the result code in the parsed message and writes the JSON back, with update_screen_now
     * set to 0. The update applies to every message row whose text contains the uuid.
     */
    public void updateMessageContent(String uuid, JSONObject json, int iType) {
        try {
            json.put("type", iType);
            ContentValues newContentValues = new ContentValues();
            newContentValues.put("message", json.toString());
            newContentValues.put("update_screen_now", 0);
            AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, newContentValues, "message like ?", new String[]{"%" + uuid + "%"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateLocalMessage(String uuid, int iType) {
        Cursor cu = queryMessage(uuid);
        // The row is only changed when exactly one message matches. queryMessage has already moved
        // the cursor to that row, so the columns can be read directly.
        if (cu != null && !cu.isClosed() && cu.getCount() == 1) {

            String msgStr = cu.getString(cu.getColumnIndex("message"));
            long slong = cu.getLong(cu.getColumnIndex("sendmemberid"));
            long olong = cu.getLong(cu.getColumnIndex("friendidmemberid"));

            // a message sent by ourselves stores the result from the other side, so win and loss swap
            if (slong == olong) {
                // A tie (6) keeps its code; only 4 and 5 are swapped.
                switch (iType) {
                    case 4:
                        iType = 5;
                        break;
                    case 5:
                        iType = 4;
                        break;
                }
            }
            // The cursor is closed before the JSON work, and the branch below closes it when the
            // row count is not one.
            cu.close();
            if (!TextUtils.isEmpty(msgStr)) {
                try {
                    JSONObject json = new JSONObject(msgStr);
                    updateMessageContent(uuid, json, iType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (cu != null) {
            cu.close();
        }
    }

    /**
     * Finds messages whose text contains the uuid and moves to the first row. The caller must
     * close the returned cursor.
     */
    private Cursor queryMessage(String uuid) {
        ContentResolver contentResolver = AppContextHolder.getInstance().getContext().getContentResolver();
        Cursor cursor = contentResolver.query(IMPrivate.YxMessage.CONTENT_URI, null, "message like ?", new String[]{"%" + uuid + "%"}, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Reuses one player for every sound, and the sound plays once without looping.
     */
    private void playSound(int rawSoundId) {
        if (soundPlayer == null) {
            soundPlayer = new MusicPlayer();
        }
        soundPlayer.play(context, rawSoundId, false, null);
    }

    private void sendLeaveMessage() {
        // Nothing is sent when no result is loaded or when the relation is 2. Otherwise a socket
        // message of type "301" with the user's own id goes to the opponent, and its reply is
        // ignored.
        if (gamePkEndBean != null && gamePkEndBean.getRelation() != 2) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fromID", "" + MemberBean.getInstance().getMemberid());
                jsonObject.put("", gamePkEndBean.getEnemy().getMemberId());
                SendSocketMessageRequest request = new SendSocketMessageRequest() {
                    @Override
                    public void onFinish(boolean b, String s, Object o) {
                    }
                };
                request.start("301", "" + gamePkEndBean.getEnemy().getMemberId(), jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedUserOutMsg(UserOutEventBean userOutEventBean) {
        // Passes the event data and the opponent's id, nickname and avatar to UserOutUtil; it only
        // runs once a result is loaded.
        if (gamePkEndBean != null) {
            UserOutUtil.userOut(userOutEventBean.getData(), gamePkEndBean.getEnemy().getMemberId(), gamePkEndBean.getEnemy().getNickname(), gamePkEndBean.getEnemy().getAvatar(), 1, 0);
        }
    }
}
