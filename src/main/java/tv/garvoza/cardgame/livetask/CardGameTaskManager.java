/*
 * Drives the card-game task entry in a live room. A background request fetches the task bean and
 * refreshes the badge count from it. Unless the request is silent, the bean and its address are
 * also kept, so a timed popup and, later, a web task panel can use them. The popup appears only
 * while the dialog container is idle and closes itself after three seconds. The panel is built
 * once and gets a fresh address with security data and the room scid on every show. Requests are
 * gated by a stored config flag.
 */
package tv.garvoza.cardgame.livetask;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.cardgame.request.CardGameTaskRequest;
import tv.garvoza.cardgame.view.CardGameTaskPannel;
import tv.garvoza.cardgame.view.CardGameTaskPopupWindow;
import tv.garvoza.play.bean.CardGameTaskBean;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.DialogContainerLayout;

/**
 * 斗地主
 * 任务类控制类
 */

public class CardGameTaskManager {

    private Context context;
    /**
     * Set only by a non-silent task request; while it is empty, showTaskPannel does nothing.
     */
    private String addressUrl;
    private LiveBean liveBean;
    /**
     * True until the panel has been shown once, which selects the longer 500 ms delay for the
     * first show and 300 ms afterwards.
     */
    private boolean isFirstShow = true;

    private FrameLayout parentLayout;// 父组件
    private DialogContainerLayout container;
    private CardGameTaskPannel taskPannel; // 斗地主的任务面板
    /**
     * Latest task from a non-silent request; it is cleared when its popup times out or on
     * resetTask, which keeps the popup from reappearing.
     */
    private CardGameTaskBean task;
    private CardGameTaskPopupWindow redPacketDialog; // PopupWindow
    private TextView badgeView;


    public CardGameTaskManager(Context context,
                               DialogContainerLayout container,
                               FrameLayout parentLayout,
                               TextView badgeView,
                               LiveBean liveBean) {
        this.container = container;
        this.parentLayout = parentLayout;
        this.badgeView = badgeView;
        this.context = context;
        this.liveBean = liveBean;
    }


    /**
     * 请求角标数
     */
    public void requestTask(final boolean silent) {
        // Silent requests only refresh the badge; otherwise the result is also stored and the
        // popup is tried. Nothing is requested while the config flag is off.
        if (isTaskEnabled()) {
            CardGameTaskRequest taskRequest = new CardGameTaskRequest() {
                @Override
                public void onFinish(boolean success, String failMsg, CardGameTaskBean cardGameTaskBean) {
                    handleResult(success, failMsg, cardGameTaskBean);
                }

                public void handleResult(boolean success, String failMsg, CardGameTaskBean cardGameTaskBean) {
                    if (success && cardGameTaskBean != null) {
                        updateBadge(cardGameTaskBean.getRedNum());
                        if (!silent) {
                            task = cardGameTaskBean;
                            addressUrl = task.getAddressUrl();
                            showRedPacket();
                        }
                    }
                }
            };
            taskRequest.start();
        }
    }

    private void showRedPacket() {
        // Shows nothing unless the container is idle and the task has a positive red count. After
        // 3000 ms the popup is dismissed and task cleared, so the recursive call returns at once
        // unless a newer task was stored in between.
        if (container.isIdle() && task != null && task.getRedNum() > 0) {
            redPacketDialog = new CardGameTaskPopupWindow(context);
            redPacketDialog.setTask(task);
            redPacketDialog.showBelow(parentLayout);
            parentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redPacketDialog.dismiss();
                    task = null;
                    showRedPacket();
                }
            }, 3 * 1000);
        }
    }

    public void resetTask() {
        // With task cleared, a pending timeout only dismisses the popup and does not show it
        // again.
        task = null;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
    }


    // 角标数超过 9 时显示 "9+"
    private void updateBadge(int count) {
        // Any non-zero count makes the badge visible and 0 hides it; the cap only changes the
        // text, so 12 is shown as 9+.
        if (badgeView != null) {
            badgeView.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
            String text = String.valueOf(count);
            if (count > 9) {
                text = "9+";
            }
            badgeView.setText(text);
        }
    }

    public void showTaskPannel() {
        if (!TextUtils.isEmpty(addressUrl) && liveBean != null) {
            String address = addressUrl;
            // An address that already has a query, such as page?a=1, gets &secdata=...&scid=...
            // appended; one without a query gets ?secdata=... instead, so the parameters are
            // joined with the matching separator.
            if (address.contains("?")) {
                address += "&secdata=" + SecurityUtil.getSecData() + "&scid=" + liveBean.getScid();
            } else {
                address += "?secdata=" + SecurityUtil.getSecData() + "&scid=" + liveBean.getScid();
            }
            // The panel and its listeners are created once and reused; both the close path and the
            // dismiss path remove it from the container and post the same event with code 279.
            if (taskPannel == null) {
                taskPannel = new CardGameTaskPannel(context);
                taskPannel.setTaskPannelListener(new CardGameTaskPannel.TaskPannelListener() {
                    @Override
                    public void onClose() {
                        if (container != null) {
                            container.removeView(taskPannel);
                            EventBus.getDefault().post(new EventBusBean(279, "fromTaskPannel"));
                        }
                    }

                    @Override
                    public void onShow() {

                    }
                });

                taskPannel.setDialogListener(new BaseDialogView.DialogListener() {
                    @Override
                    public void onDismiss() {
                        if (container != null) {
                            container.removeView(taskPannel);
                            EventBus.getDefault().post(new EventBusBean(279, "fromTaskPannel"));
                        }
                    }
                });
            }

            // 每次显示面板前更新地址
            taskPannel.setUrl(address);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // dismissTaskPannel may have released and cleared the panel during the delay,
                    // in which case the show is skipped.
                    if (taskPannel == null) {
                        return;
                    }
                    // Clearing the container first leaves the panel as its only child.
                    container.removeAllViews();
                    container.showDialog(taskPannel);
                    taskPannel.show();
                    isFirstShow = false;
                }
            }, isFirstShow ? 500 : 300);
        }
    }

    /**
     * Enabled only when the stored value is exactly 1; a missing key reads as -1, so the task
     * stays off by default.
     */
    public static boolean isTaskEnabled() {
        return getConfigInt("landlord_task_on") == 1;
    }

    public void dismissTaskPannel() {
        // Nulling the field after release makes the next showTaskPannel build a new panel with new
        // listeners.
        if (taskPannel != null) {
            taskPannel.release();
            taskPannel = null;
        }
    }

    public static int getConfigInt(String key) {
        // Reads from the app-wide private shared preferences file, using the application context
        // rather than the manager's own context.
        return AppContextHolder.getInstance().getContext().getSharedPreferences("key_sharedpreferences_config",
                android.content.Context.MODE_PRIVATE).getInt(key, -1);
    }
}
