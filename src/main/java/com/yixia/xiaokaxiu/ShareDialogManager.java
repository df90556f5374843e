/*
 * Shows a share bar at the top of the current screen and turns a tap on one of its items into a
 * share request. Activities register through pushActivity and popActivity, and the last one pushed
 * hosts the bar. show either forwards the intent straight to BackgroundShareActivity or builds the
 * popup via initPopup, setFullScreen, animateItems and a delayed auto-dismiss message. Touching or
 * dragging the bar pauses that timer. dismiss restores the window and posts a
 * finish_publish_fragment event.
 */
package com.yixia.xiaokaxiu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.commonlib.R;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.libs.android.utils.StatusBarUtils;
import com.yixia.xiaokaxiu.model.HKBackgroudShareModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.utils.BitmapUtils;
import com.yixia.xiaokaxiu.view.SharePopLayout;

import java.io.File;
import java.io.Serializable;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareDialogManager {

    /**
     * getInstance creates it lazily. The first call must come from a thread with a Looper, because
     * the handler field is built along with the instance.
     */
    private static ShareDialogManager instance;
    private PopupWindow popupWindow;
    private int popupHeight;
    private ViewGroup itemLayout;
    /**
     * Host activities in registration order; the last element is the one the popup attaches to.
     */
    private Stack<Activity> activityStack = new Stack<>();
    private Activity currentActivity;
    private ShareModel shareModel;
    private SharePopLayout sharePopLayout;
    private RelativeLayout leftLayout;
    private HorizontalScrollView scrollView;
    /**
     * Decoded cover, kept so release can recycle it.
     */
    private Bitmap coverBitmap;

    public synchronized static ShareDialogManager getInstance() {
        if (instance == null) {
            instance = new ShareDialogManager();
        }
        return instance;
    }

    /**
     * popupHeight is set here, e.g. 90 dp is 270 px at density 3, before showPopup runs, because
     * initPopup sizes the PopupWindow with it. When the first boolean extra is true, no popup
     * appears and the same intent is retargeted at BackgroundShareActivity. Nothing happens when
     * no activity is registered.
     */
    public void show(final Intent intent) {
        final Activity activity = getTopActivity();
        currentActivity = activity;
        if (activity != null) {
            popupHeight = DensityUtils.dip2px(activity, 90.0F);
            boolean shareWeixinCircle = intent.getBooleanExtra("shareWeixinCircle", false);
            if (shareWeixinCircle) {
                intent.setClassName(activity, "com.yixia.xiaokaxiu.controllers.activity.video.BackgroundShareActivity");
                activity.startActivity(intent);
            } else {
                showPopup(intent);
            }
        }
    }

    /**
     * Last mode requested on API 19 and later; older versions never update it.
     */
    protected boolean fullScreen = false;

    /**
     * 设置全屏模式--修改页面布局适应全屏
     *
     * @param b
     */
    private void setFullScreen(boolean b) {
        // On API 19 and later, full screen swaps window flags, and leaving it is posted 800 ms
        // later when the handler exists. Below 19 the window flags are untouched; a showing popup
        // is moved down by the status bar height unless statusBarHidden.
        if (currentActivity == null || currentActivity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= 19) {
            final Window win = currentActivity.getWindow();
            if (win != null) {
                fullScreen = b;
                if (fullScreen) {
                    win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (win != null) {
                                    win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                }
                            }
                        }, 800);
                    } else {
                        if (win != null) {
                            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    }
                }
            }
        } else {
            // Example: with a 72 px status bar and statusBarHidden false, a showing popup is
            // updated to y 72, width MATCH_PARENT and height popupHeight.
            int statusHeight = 0;
            statusHeight = !statusBarHidden ? StatusBarUtils.getStatusBarHeight(currentActivity) : 0;
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.update(0, statusHeight, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            }
        }
    }

    /**
     * Any popup still showing is dismissed and replaced, so at most one exists at a time.
     * initPopup must come first because it creates the window the later steps use, and the
     * auto-dismiss message is queued last.
     */
    private void showPopup(final Intent intent) {
        final Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        initPopup(intent);
        setFullScreen(true);

        // The y offset is the status bar height only below API 19 with a visible status bar;
        // otherwise it is 0.
        int parentOffsetY = StatusBarUtils.getStatusBarHeight(activity);
        if (Build.VERSION.SDK_INT >= 19) {
            parentOffsetY = 0;
        } else {
            if (statusBarHidden) {
                parentOffsetY = 0;
            }
        }
        popupWindow.showAtLocation(
                (View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP, 0,
                parentOffsetY);
        animateItems(intent);
        // Message 1 triggers dismiss after hideDelayMs, 6000 ms; the touch handlers remove it and
        // queue it again.
        handler.sendEmptyMessageDelayed(1, hideDelayMs);
    }

    private boolean statusBarHidden = false;
    private int hideDelayMs = 6000;
    /**
     * The no-argument constructor binds it to the Looper of the thread that built the singleton.
     * Message 1 is the only one it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Animates each child that is not GONE, using its child index i, so GONE children still use up
     * offsets. Each item first jumps to translationY i * -45 px and alpha 0 with zero-duration
     * animators. It then slides back to 0 while fading in over 300 ms, after a delay of i * 100 +
     * 300 ms; e.g. child 2 starts 90 px up and moves after 500 ms.
     */
    private void animateItems(final Intent intent) {
        final Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        if (itemLayout != null) {
            int itemsCount = itemLayout.getChildCount();
            for (int i = 0; i < itemsCount; i++) {
                final View view = itemLayout.getChildAt(i);
                if (view.getVisibility() == View.GONE) {
                    continue;
                }
                // move the item to its start position at once, hidden
                AnimatorSet animatorAnimSet = new AnimatorSet();
                view.setAlpha(0);
                ObjectAnimator animatorTranslate = ObjectAnimator.ofFloat(view, "translationY", 0, i * -45);
                animatorTranslate.setDuration(0);
                ObjectAnimator animatorFade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0);
                animatorFade.setDuration(0);
                animatorAnimSet.play(animatorTranslate).with(animatorFade);
                animatorAnimSet.start();


                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(view, "translationY", i * -45, 0);
                animatorTranslateY.setDuration(300);
                animatorTranslateY.setStartDelay(i * 100 + 300);
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
                animatorAlpha.setDuration(300);
                animatorSet.play(animatorTranslateY).with(animatorAlpha);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.start();
                // The item's tag, cast to String, names the share target. Outside SDK mode the
                // intent gains the share model and tag, opens BackgroundShareActivity and the
                // popup is dismissed. In SDK mode an HKBackgroudShareModel event is posted
                // instead, and the popup stays until something else dismisses it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) view.getTag();
                        if (!AppFlags.sdkMode) {
                            if (shareModel != null) {
                                intent.putExtra("share_model", (Serializable) shareModel);
                            }
                            intent.putExtra("tag", tag);
                            intent.setClassName(activity, "com.yixia.xiaokaxiu.controllers.activity.video.BackgroundShareActivity");
                            activity.startActivity(intent);
                            dismiss();
                        } else {
                            EventBus.getDefault().post(new HKBackgroudShareModel(shareModel, tag));
                        }
                    }
                });
            }
        }
    }

    /**
     * EventBus delivers ShareModel posts here on the main thread while this instance is
     * registered; a null model keeps the previous one, as in setShareModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareModel shareModel) {
        if (shareModel != null) {
            this.shareModel = shareModel;
        }
    }

    public void setShareModel(ShareModel shareModel) {
        if (shareModel != null) {
            this.shareModel = shareModel;
        }
    }

    /**
     * Inflates a new layout on each call and sizes the window MATCH_PARENT by popupHeight. The
     * intent must carry extras: share_cover is read as a file path, and the image is set from that
     * file only if it decodes to a bitmap. In SDK mode one share item is set GONE before
     * animateItems runs.
     */
    private void initPopup(final Intent intent) {
        final Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        sharePopLayout = (SharePopLayout) layoutInflater
                .inflate(R.layout.upload_sucess_share_pop_window, null, false);
        popupWindow = new PopupWindow(sharePopLayout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        final View view = sharePopLayout.findViewById(R.id.content);

        String cover = intent.getExtras().getString("share_cover");
        if (!TextUtils.isEmpty(cover)) {
            SimpleDraweeView shareImg = (SimpleDraweeView) sharePopLayout.findViewById(R.id.share_image);
            coverBitmap = BitmapUtils.decodeFile(cover);
            if (coverBitmap != null) {
                shareImg.setImageURI(Uri.fromFile(new File(cover)));
            }
        }

        final Button shareClose = (Button) sharePopLayout
                .findViewById(R.id.share_close);
        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemLayout = (ViewGroup) sharePopLayout.findViewById(R.id.item_layout);
        if (AppFlags.sdkMode) {
            sharePopLayout.findViewById(R.id.weibo_story).setVisibility(View.GONE);
        }
        leftLayout = (RelativeLayout) sharePopLayout.findViewById(R.id.left_layout);
        scrollView = (HorizontalScrollView) sharePopLayout
                .findViewById(R.id.scrollView);
        // view is the inner content whose AbsoluteLayout y the drag handler changes.
        initTouchListeners(view);
    }

    private void initTouchListeners(final View view) {
        final Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        // Touching the scroll strip cancels the auto-dismiss and lifting the finger restarts the
        // full delay; returning false leaves scrolling to the scroll view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, hideDelayMs);
                        break;
                }
                return false;
            }
        });
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        Log.i(getClass().getName(), " params.y1111->" + params.y);
        // Returning true marks every event passed to this listener as consumed.
        sharePopLayout.setAheadOnTouchEvent(new SharePopLayout.OnAheadTouchListener() {
            int deltaY;

            @Override
            public boolean onAheadTouchEvent(MotionEvent event) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sharePopLayout.lastRawY = (int) event.getRawY();
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        // falls through to the move handling
                    case MotionEvent.ACTION_MOVE:
                        // Only upward drags move the bar, because the new y must stay below 0;
                        // otherwise the move is ignored and lastRawY is kept. E.g. from y -20,
                        // moving 30 px down would give +10 and is ignored, while 30 px up gives
                        // -50. On ACTION_DOWN the fall-through gives a deltaY of 0.
                        deltaY = (int) event.getRawY() - sharePopLayout.lastRawY;
                        if (params.y + deltaY < 0) {
                            params.y += deltaY;
                            view.setLayoutParams(params);
                            sharePopLayout.lastRawY = (int) event.getRawY();
                        }
                        view.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The swipe-away threshold is half the popup height, e.g. 135 px for a 270
                        // px popup. Past it, the content is pushed above the top and dismiss runs
                        // 50 ms later; otherwise it snaps back to y 0. The timer is queued again
                        // either way, and after a swipe-away that later message finds no popup and
                        // only clears currentActivity.
                        if (Math.abs(params.y) > popupHeight / 2) {
                            params.y = -DensityUtils.dip2px(activity, popupHeight);
                            view.setLayoutParams(params);
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 50);
                        } else {
                            params.y = 0;
                            view.setLayoutParams(params);
                        }
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, hideDelayMs);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Teardown runs only while a popup is showing. setFullScreen(statusBarHidden) goes first
     * because it needs currentActivity, which is cleared on every call. With statusBarHidden
     * false, the full-screen flags are cleared 800 ms later.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            setFullScreen(statusBarHidden);
            popupWindow.dismiss();
            popupWindow = null;
            EventBus.getDefault().post("finish_publish_fragment");
        }
        currentActivity = null;
    }

    /**
     * Recycles the cover before dismissing; the image view was given the file URI, not this
     * bitmap.
     */
    public void release() {
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        dismiss();
    }

    public void pushActivity(Activity activity) {
        // Duplicates are allowed, and popActivity removes only the first match, so pushes and pops
        // must be paired per activity.
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Returns the most recently pushed activity still in the stack, or null when it is empty, in
     * which case show and the popup helpers return early.
     */
    public Activity getTopActivity() {
        Activity activity = activityStack.size() == 0 ? null : activityStack
                .lastElement();
        return activity;
    }

}
