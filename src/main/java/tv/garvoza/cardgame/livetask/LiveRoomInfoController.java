/*
 * Keeps a live room's info view in step with message traffic. It subscribes to two global message
 * codes, a gold-coin dispatcher keyed by the room scid, and room message dispatchers, then routes
 * diamond totals, online counts, gift amounts and user entries into the PlayInfoView. Callbacks
 * may arrive off the main thread, so each view update is moved to the Android main thread through
 * a one-item Observable. In a partner seat the partner room's messages are followed and amounts go
 * to the turn-diamond display. release undoes the constructor's registrations along the same
 * branches.
 */
package tv.garvoza.cardgame.livetask;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.IMGiftBean;
import com.valvivio.im.bean.UserBean;
import com.valvivio.im.dispatch.GoldcoinsDispatcher;
import com.valvivio.im.dispatch.MessageDispatcher;
import com.valvivio.im.dispatch.RoomMessageDispatcher;
import com.valvivio.im.listener.GoldcoinsChangeListener;
import com.valvivio.im.listener.RoomMessageListener;
import com.yzb.msg.bo.LiveNotifyMsg;
import com.yzb.msg.bo.LiveRoomStatusMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.play.R;
import tv.garvoza.play.request.MemberListRequest;
import tv.garvoza.play.shop.RewardView;
import tv.garvoza.play.shop.TaskController;
import tv.garvoza.play.view.CommonDialogViewContainer;
import tv.garvoza.play.view.PlayInfoView;

/**
 * 这里是主/观播放器里需要共用的房间信息控制器
 */

public class LiveRoomInfoController {

    private PlayInfoView playInfoView;
    private LiveBean liveBean;
    /**
     * Compared in updateDiamond to decide whether a smaller value may replace it; showTurnDiamond
     * also overwrites it without that check.
     */
    private long totalDiamond; // 已经请求到的钻石数
    private TaskController taskController;
    private RewardView rewardView;
    private RoomMessageListener imListener;
    private GoldcoinListener goldcoinListener;

    /**
     * While true, the notify and gift callbacks return early.
     */
    private boolean paused = false;
    private boolean isBossSeat; // 当前是搭档麦位连麦，而非自己房间（此标志位用来区分麦位接口用）

    public LiveRoomInfoController(boolean isBossSeat, LiveBean liveBean, PlayInfoView playInfoView) {
        this.isBossSeat = isBossSeat;
        this.liveBean = liveBean;
        this.playInfoView = playInfoView;
        imListener = new GiftMessageListener();
        goldcoinListener = new GoldcoinListener();

        // With no liveBean nothing is registered, and release likewise does nothing.
        if (liveBean != null) {
            MessageDispatcher.getInstance().register(710, notifyListener);
            // 钻石更新
            MessageDispatcher.getInstance().register(1102, roomStatusListener);
            GoldcoinsDispatcher.getInstance().register(liveBean.getScid(), goldcoinListener);

            RelativeLayout rlBossSeat = (RelativeLayout) playInfoView.findViewById(R.id.rl_boss_chair);
            ImageButton btnAudienceList = (ImageButton) playInfoView.findViewById(R.id.btn_audience_list);

            // A partner seat hides both views and follows the partner room's scid. The own-room
            // registration and member list load below run only if the room's member is the current
            // user.
            if (this.isBossSeat) {
                rlBossSeat.setVisibility(View.GONE);
                btnAudienceList.setVisibility(View.GONE);
                //  搭档房间的信息
                RoomMessageDispatcher.getInstance().register(liveBean.getMicHouseScid(), imListener);

                // 不是自己的房间时不再订阅本房间消息
                if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid()) {
                    return;
                }
            }

            RoomMessageDispatcher.getInstance().register(liveBean.getScid(), imListener);

            CommonDialogViewContainer dialogContainerLayout = (CommonDialogViewContainer) playInfoView.findViewById(R.id.fl_common_pop_container);

            // A status above 10 hides the audience list button as well; otherwise only the
            // boss-seat layout is hidden.
            if (liveBean.getStatus() > 10) {
                rlBossSeat.setVisibility(View.GONE);
                btnAudienceList.setVisibility(View.GONE);
            } else {
                rlBossSeat.setVisibility(View.GONE);
            }

            // load member list
            loadMemberList(liveBean.getMemberid(), liveBean.getScid());
        }
    }

    public void release() {
        if (liveBean != null) {
            MessageDispatcher.getInstance().unregister(710, notifyListener);
            // 构造时无条件注册，这里也无条件注销
            GoldcoinsDispatcher.getInstance().unregister(liveBean.getScid(), goldcoinListener);
            MessageDispatcher.getInstance().unregister(1102, roomStatusListener);
            // Mirrors the constructor's early return, so for a partner seat in another member's
            // room the own-room listener, taskController and rewardView are not released here.
            if (isBossSeat) {
                RoomMessageDispatcher.getInstance().unregister(liveBean.getMicHouseScid(), imListener);
                if (liveBean.getMemberid() != MemberBean.getInstance().getMemberid())
                    return;
            }

            RoomMessageDispatcher.getInstance().unregister(liveBean.getScid(), imListener);
            if (taskController != null) {
                taskController.release();
            }

            if (rewardView != null) {
                rewardView.release();
            }
        }
    }

    public void resume() {
        if (taskController != null) {
            taskController.resume();
        }
    }

    private class GoldcoinListener implements GoldcoinsChangeListener {
        @Override
        public void onGoldcoins(long goldcoins) {
            updateDiamond(goldcoins);
        }
    }

    /**
     * Turn amounts skip the time-of-day filter in updateDiamond and replace totalDiamond directly;
     * callers reach this on the main thread.
     */
    private void showTurnDiamond(long bossGoldCoins) {
        playInfoView.setTurnDiamond(bossGoldCoins);
        this.totalDiamond = bossGoldCoins;
    }

    private int pollIntervalMs = 6000;
    private int maxRetries = 6;
    private int counter = 0;
    private long lastStartTime;

    private MessageDispatcher.MessageListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> roomStatusListener = new MessageDispatcher.MessageListener<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {
        @Override
        public void onMessage(int code, LiveRoomStatusMessage.LiveRoomStatusMessageRequest livemsg) {
            // 更新起始时间
            lastStartTime = livemsg.getStarttime();
            // lastStartTime is written on the dispatcher's thread before this check, so every
            // status message updates it. Only status 10 messages go on to the main thread for
            // diamond and online updates.
            if (livemsg.getStatus() == 10) {
                Observable.just(livemsg)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LiveRoomStatusMessage.LiveRoomStatusMessageRequest>() {
                            @Override
                            public void accept(LiveRoomStatusMessage.LiveRoomStatusMessageRequest livemsg) throws Exception {
                                handleRoomStatus(livemsg);
                            }

                            public void handleRoomStatus(LiveRoomStatusMessage.LiveRoomStatusMessageRequest livemsg) throws Exception {
                                // 更新起始时间
                                lastStartTime = livemsg.getStarttime();
                                // A zero or negative coin count leaves the diamond display as it
                                // is, while the online counts are still refreshed.
                                if (livemsg.getGoldcoins() > 0) {
                                    if (isBossSeat) {
                                        // 显示打赏的额度
                                        showTurnDiamond(livemsg.getGoldcoins());
                                    } else {
                                        updateDiamond(livemsg.getGoldcoins());
                                    }
                                }

                                // 主播在线人数修改
                                playInfoView.setOnline(livemsg.getOnlines(), livemsg.getOnline());
                            }
                        });
            }
        }

        @Override
        public Class<LiveRoomStatusMessage.LiveRoomStatusMessageRequest> getMessageClass() {
            return LiveRoomStatusMessage.LiveRoomStatusMessageRequest.class;
        }
    };

    // 更新主播的钻石数据，钻石数变小时只在 23 点至次日 1 点间接受
    private void updateDiamond(long goldcoins) {

        // A drop is rejected from hour 2 through hour 22. For example, with a total of 800, a new
        // value of 500 at hour 14 returns early, while at hour 23, 0 or 1 it is accepted. Equal or
        // larger values are always accepted.
        if (goldcoins < this.totalDiamond) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 1 && hour < 23) {
                return;
            }
        }

        // The total is stored at once on the calling thread and only the view update moves to the
        // main thread, so getDiamond can return the new value before the display shows it.
        totalDiamond = goldcoins;
        Observable.just(goldcoins)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long goldcoins) throws Exception {
                        handleDiamond(goldcoins);

                    }
                    public void handleDiamond(Long goldcoins) throws Exception {
                        playInfoView.setDiamond(goldcoins);
                    }
                });
    }

    public long getDiamond() {
        return totalDiamond;
    }

    private MessageDispatcher.MessageListener<LiveNotifyMsg.LiveNotifyMsgRequest> notifyListener = new MessageDispatcher.MessageListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int code, LiveNotifyMsg.LiveNotifyMsgRequest entity) {
            // Messages are dropped while paused, and any type other than 28 is dropped as well.
            if (paused) {
                return;
            }

            if (entity.getType() != 28) {
                return;
            }
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }
    };

    private class GiftMessageListener implements RoomMessageListener {
        @Override
        public void onGiftMessage(BaseGiftBean gift) {
        }

        @Override
        public void onGiftReceived(BaseGiftBean gift) {
            if (paused) {
                return;
            }
            // The cast requires every received gift to be an IMGiftBean; popular gifts are skipped
            // before any amount is shown.
            IMGiftBean imGift = (IMGiftBean) gift;
            if (imGift.isPopular()) {
                return;
            }

           // On the main thread, the gift's coin value goes to the turn display in a partner seat
           // and through updateDiamond otherwise.
           Observable.just(Long.valueOf(gift.getGoldcoins()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long goldcoins) throws Exception {
                            handleGoldcoins(goldcoins);
                        }

                        public void handleGoldcoins(Long goldcoins) throws Exception {
                            if (isBossSeat) {
                                // 显示打赏的额度
                                showTurnDiamond(goldcoins);
                            } else {
                                updateDiamond(goldcoins);
                            }
                        }
                    });

        }

        @Override
        public void onUserEnter(UserBean user, boolean showEffect, boolean withLevel) {
            // Entry notices skip the room's own member; with no liveBean every entering user is
            // shown.
            if (liveBean == null || liveBean.getMemberid() != user.getMemberid()) {
                if (withLevel) {
                    // 进入的时候显示星级
                    playInfoView.showEnterWithLevel(user, showEffect);
                } else {
                    playInfoView.showEnter(user);
                }
            }
        }
    }

    private void loadMemberList(long memberid, String scid) {
        // onFinish forwards to handleResponse, which runs the superclass handling first and fills
        // the audience list only on success with a non-null response.
        new MemberListRequest() {
            @Override
            public void onFinish(boolean success, String failMsg, ResponseDataBean<UserBean> userBeanResponseDataBean) {
                handleResponse(success, failMsg, userBeanResponseDataBean);
            }

            @Override
            public void handleResponse(boolean success, String msg, ResponseDataBean<UserBean> response) {
                super.handleResponse(success, msg, response);
                if (success && response != null) {
                    playInfoView.setAudienceList(response.getList());
                }
            }
        }.start(memberid, scid);
    }
}
