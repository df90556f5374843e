/*
 * Renders one chat message row whose "message" column holds a game-invitation JSON payload, as a
 * bubble on the left when the friend sent it and on the right when the current user did.
 * bindCursor first stops any countdown left by the holder tagged on the view. It then reads ids,
 * time, system flag and avatar, parses the payload, and lets its "type" field pick a pending,
 * invalid, accepted, refused or result layout. A pending invitation starts a once-per-second
 * countdown from timestamp plus waittime. Expiry, cancel and accept each rewrite "type" in the
 * payload and write the whole JSON back to the message row in the content provider.
 */
package com.yixia.privatechat.viewholder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.AcceptMatchBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.network.AcceptBattleRequest;
import com.yixia.privatechat.network.CancelMatchRequest;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.InvitationGameUtil;
import com.yixia.privatechat.util.MeetTypeUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.custom.MemberInfoLauncher;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;

/**
 * Each bind fully redraws one recycled view from the current cursor row, so every layout branch
 * resets the visibility of the sections it does not use.
 */
public class GameInvitationHolder extends RecyclerViewCursorViewHolder {

    /**
     * Keys read from the payload; the game_* values are passed unchanged to
     * InvitationGameUtil.invitation when "play again" is tapped.
     */
    public final static String FIELD_GAME_IMG = "game_img";
    public final static String FIELD_GAME_NAME = "game_name";
    public final static String FIELD_GAME_ID = "game_appid";
    public final static String FIELD_GAME_TYPE = "game_type";
    public final static String FIELD_GAME_URL = "game_url";
    public final static String FIELD_GAME_GID = "game_gid";
    public final static String FIELD_GAME_LAND = "game_land";

    /**
     * timestamp is compared against System.currentTimeMillis, and waittime is multiplied by 1000
     * before being added, so they are used as milliseconds and seconds respectively.
     */
    public final static String FIELD_TIMESTAMP = "timestamp";
    public final static String FIELD_WAITTIME = "waittime";

    /**
     * type picks the display state 0 to 7; uuid is sent with the cancel and accept requests and
     * must be non-empty for either button to act.
     */
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_UUID = "uuid";

    /**
     * When true, tapping the left avatar never opens the member profile.
     */
    private boolean isLiveVideoRoom = false;

    /**
     * send_user_id equal to friend_id marks an incoming (left) message; msg_id together with
     * send_user_id selects the row that updateMeeage writes.
     */
    private long friend_id;
    private long send_user_id;
    private long msg_id;
    /**
     * Copied from the issysaccount column; a value of 1 blocks the avatar click.
     */
    private int isSys = 0;
    /**
     * The parsed payload is changed in place (type set to 1, 2 or 3) before it is serialized back;
     * click listeners read it when tapped, so they see the most recent bind.
     */
    private JSONObject mObjectData;

    /**
     * Countdown executor owned by this holder, and the remaining whole seconds, which the executor
     * thread decrements and posted UI runnables display.
     */
    private ScheduledExecutorService mDownTimeService;
    private long mDownTime;
    private String uuid;

    private SimpleDraweeView mHeaderIVLeft;
    private SimpleDraweeView mResultHeaderIVLeft;
    private SimpleDraweeView mGgIVLeft;
    private ImageView mVipIVLeft;
    private ImageView mResultIVLeft;
    private LinearLayout mLeftLayout;
    private LinearLayout mBtnLayout;
    private TextView mStatusTVLeft;
    private TextView mCancelTV;
    private TextView mReceivedTV;
    private TextView mGameNameTVLeft;
    private TextView mDownTVLeft;
    private RelativeLayout mDownTimeLayoutLeft;
    private RelativeLayout mResultLayoutLeft;

    private SimpleDraweeView mHeaderIVRight;
    private SimpleDraweeView mResultHeaderIVRight;
    private SimpleDraweeView mGgIVRight;
    private ImageView mVipIVRight;
    private ImageView mResultIVRight;
    private LinearLayout mRightLayout;
    private TextView mStatusTVRight;
    private TextView mGameNameTVRight;
    private TextView mDownTVRight;
    private RelativeLayout mDownTimeLayoutRight;
    private RelativeLayout mResultLayoutRight;

    /**
     * List passed in by the creator; every countdown executor is appended to it, and this class
     * never removes entries.
     */
    private List<ScheduledExecutorService> mExecutorServiceList;

    private ImageView mProgressIV;
    private TextView mTimeTV;
    /**
     * The view carries two tags: msg_id under the default key and this holder under
     * tag_GameInvitationHolder, which release(View) uses to find the countdown to stop.
     */
    private View mParentView;
    private Context mContext;

    /**
     * All child views are looked up once here, so the inflated layout must contain every id used;
     * a missing one leaves a null field that fails on the first bind touching it.
     */
    public GameInvitationHolder(View view, boolean isLiveVideoRoom, List<ScheduledExecutorService> executorServices) {
        super(view);
        this.isLiveVideoRoom = isLiveVideoRoom;
        mParentView = view;
        mContext = view.getContext();
        mExecutorServiceList = executorServices;
        mHeaderIVLeft = (SimpleDraweeView) view.findViewById(R.id.left_header_iv);
        mVipIVLeft = (ImageView) view.findViewById(R.id.left_celebrity_vip);
        mLeftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
        mGameNameTVLeft = (TextView) view.findViewById(R.id.tv_name_left);
        mGgIVLeft = (SimpleDraweeView) view.findViewById(R.id.iv_bg_left);
        mDownTVLeft = (TextView) view.findViewById(R.id.tv_down_left);
        mStatusTVLeft = (TextView) view.findViewById(R.id.tv_status_left);
        mCancelTV = (TextView) view.findViewById(R.id.tv_cancel_left);
        mReceivedTV = (TextView) view.findViewById(R.id.tv_receive_left);
        mDownTimeLayoutLeft = (RelativeLayout) view.findViewById(R.id.layout_downtime_left);
        mResultIVLeft = (ImageView) view.findViewById(R.id.iv_result_left);
        mBtnLayout = (LinearLayout) view.findViewById(R.id.layout_btn);
        mResultHeaderIVLeft = (SimpleDraweeView) view.findViewById(R.id.iv_left_header_result);
        mResultLayoutLeft = (RelativeLayout) view.findViewById(R.id.layout_result_left);

        mHeaderIVRight = (SimpleDraweeView) view.findViewById(R.id.right_header_iv);
        mVipIVRight = (ImageView) view.findViewById(R.id.right_celebrity_vip);
        mRightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
        mGameNameTVRight = (TextView) view.findViewById(R.id.tv_name_right);
        mGgIVRight = (SimpleDraweeView) view.findViewById(R.id.iv_bg_right);
        mDownTVRight = (TextView) view.findViewById(R.id.tv_down_right);
        mDownTimeLayoutRight = (RelativeLayout) view.findViewById(R.id.layout_downtime_right);
        mStatusTVRight = (TextView) view.findViewById(R.id.tv_status_right);
        mResultIVRight = (ImageView) view.findViewById(R.id.iv_result_right);
        mResultHeaderIVRight = (SimpleDraweeView) view.findViewById(R.id.iv_right_header_result);
        mResultLayoutRight = (RelativeLayout) view.findViewById(R.id.layout_result_right);

        mProgressIV = (ImageView) view.findViewById(R.id.sending_pb);
        mTimeTV = (TextView) view.findViewById(R.id.time);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Order matters: ids are read before any init step because an expired invitation is written
     * back during initContent, and updateMeeage needs msg_id and send_user_id of this row.
     */
    @Override
    public void bindCursor(final Cursor cursor) {
        // Stops the countdown of the holder tagged on the view before re-tagging; otherwise an old
        // executor would keep ticking the shared mDownTime and could mark this new row invalid.
        release(mParentView);
        mParentView.setTag(R.id.tag_GameInvitationHolder, this);
        // The friend being the sender means an incoming message, which is drawn on the left.
        send_user_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        msg_id = cursor.getInt(cursor.getColumnIndex("messageid"));

        setViewTag();
        bindTime(cursor);
        initIsSys(cursor);
        initHeadInfo(send_user_id == friend_id, cursor);
        initContent(send_user_id == friend_id, cursor);
        setListener(cursor);
    }

    /**
     * shutdownNow stops further ticks, but a showDownTime runnable already posted to the UI thread
     * can still run once.
     */
    public void release() {
        if (mDownTimeService != null) {
            mDownTimeService.shutdownNow();
            mDownTimeService = null;
        }
    }


    /**
     * Delegates to DateUtil with the row position, passing the cursor along with the target
     * TextView.
     */
    private void bindTime(Cursor cursor) {
        DateUtil.binTime(cursor, mTimeTV, cursor.getPosition());
    }

    private void setViewTag() {
        mParentView.setTag(msg_id);
    }


    /**
     * uuid defaults to an empty string when absent, which the cancel and accept listeners reject
     * with a toast; a JSONException is only logged.
     */
    private void initContent(boolean isLeft, Cursor cursor) {
        String message = cursor.getString(cursor.getColumnIndex("message"));
        try {
            mObjectData = new JSONObject(message);
            uuid = mObjectData.optString(FIELD_UUID, "");
            if (isLeft) {
                initContentLeft();
            } else {
                initContentRight();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Without a "type" key nothing but the head info is updated; with one, the game image and name
     * are set before the type-specific layout.
     */
    private void initContentLeft() {
        if (mObjectData != null && mObjectData.has(FIELD_TYPE)) {
            mGgIVLeft.setImageURI(mObjectData.optString(FIELD_GAME_IMG, ""));
            mGameNameTVLeft.setText(mObjectData.optString(FIELD_GAME_NAME, ""));
            // Values outside 0 to 7 fall to default, so only the image and name change for them.
            switch (mObjectData.optInt(FIELD_TYPE)) {
                case 0: // 请求邀约游戏
                    invatataionLeft();
                    break;
                case 1: // 邀约游戏无效
                    invatataionInvalidLeft();
                    break;
                case 2: // 接收邀约游戏
                    invatataionAcceptLeft();
                    break;
                case 3: // 拒绝邀约游戏
                    invatataionRefusedLeft();
                    break;
                case 4: // 游戏结果
                    resultLeft(4);
                    break;
                case 5: // 游戏结果
                    resultLeft(5);
                    break;
                case 6: // 游戏结果
                    resultLeft(6);
                    break;
                case 7: // 游戏结果
                    resultLeft(7);
                    break;
                default:
                    break;
            }
        }
    }

    private void initContentRight() {
        if (mObjectData != null && mObjectData.has(FIELD_TYPE)) {
            mGgIVRight.setImageURI(mObjectData.optString(FIELD_GAME_IMG, ""));
            mGameNameTVRight.setText(mObjectData.optString(FIELD_GAME_NAME, ""));
            switch (mObjectData.optInt(FIELD_TYPE)) {
                case 0: // 请求邀约游戏
                    invatataionRight();
                    break;
                case 1: // 邀约游戏无效
                    invatataionInvalidRight();
                    break;
                case 2: // 接收邀约游戏
                    invatataionAcceptRight();
                    break;
                case 3: // 拒绝邀约游戏
                    invatataionRefusedRight();
                    break;
                case 4: // 游戏结果
                    resultRight(4);
                    break;
                case 5: // 游戏结果
                    resultRight(5);
                    break;
                case 6: // 游戏结果
                    resultRight(6);
                    break;
                case 7: // 游戏结果
                    resultRight(7);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Right-side results are shown as stored: for the user's own message, 4 draws win and 5 draws
     * lose, while 6 and 7 both draw the tie art. Called only with 4 to 7, so the zero defaults are
     * never reached.
     */
    private void resultRight(int position) {
        mResultLayoutRight.setVisibility(View.VISIBLE);
        mDownTimeLayoutRight.setVisibility(View.GONE);
        // The result header always shows the signed-in member's avatar, not the friend's.
        mResultHeaderIVRight.setImageURI(MemberBean.getInstance().getAvatar());
        int resultResId = 0;
        int bgId = 0;
        switch (position) {
            case 4:
                bgId = R.drawable.bg_result_header_win;
                resultResId = R.drawable.img_play_result_win;
                break;
            case 5:
                bgId = R.drawable.bg_result_header_lose;
                resultResId = R.drawable.img_play_result_lose;
                break;
            case 6:
                bgId = R.drawable.bg_result_header_dogfall;
                resultResId = R.drawable.img_play_result_dogfall;
                break;
            case 7:
                bgId = R.drawable.bg_result_header_dogfall;
                resultResId = R.drawable.img_play_result_dogfall;
                break;
            default:
                break;
        }
        mResultIVRight.setImageDrawable(mContext.getResources().getDrawable(resultResId));
        mResultHeaderIVRight.setBackgroundResource(bgId);
        // needUpdate true turns the status label into a clickable "play again" button; the flag is
        // ignored on that path.
        setStatusTVRight(mStatusTVRight, true, position);
        setStatusTVRightListener(mStatusTVRight);
    }

    /**
     * Left-side results are mirrored: a friend's message with type 4 shows lose and type 5 shows
     * win, so the stored outcome reads from the sender's side. The button row is hidden and the
     * status label made visible for reuse as "play again".
     */
    private void resultLeft(int position) {
        mResultLayoutLeft.setVisibility(View.VISIBLE);
        mDownTimeLayoutLeft.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mStatusTVLeft.setVisibility(View.VISIBLE);
        mResultHeaderIVLeft.setImageURI(MemberBean.getInstance().getAvatar());
        int resultResId = 0;
        int bgId = 0;
        switch (position) {
            case 4:
                bgId = R.drawable.bg_result_header_lose;
                resultResId = R.drawable.img_play_result_lose;
                break;
            case 5:
                bgId = R.drawable.bg_result_header_win;
                resultResId = R.drawable.img_play_result_win;
                break;
            case 6:
                bgId = R.drawable.bg_result_header_dogfall;
                resultResId = R.drawable.img_play_result_dogfall;
                break;
            case 7:
                bgId = R.drawable.bg_result_header_dogfall;
                resultResId = R.drawable.img_play_result_dogfall;
                break;
            default:
                break;
        }
        mResultIVLeft.setImageDrawable(mContext.getResources().getDrawable(resultResId));
        mResultHeaderIVLeft.setBackgroundResource(bgId);
        setStatusTVRight(mStatusTVLeft, true, position);
        setStatusTVRightListener(mStatusTVLeft);

    }

    /**
     * With needUpdate false the label is not clickable, is styled as plain status text, and gets
     * text for flags 0 to 3; any other flag sets empty text.
     */
    private void setStatusTVRight(TextView tv, boolean needUpdate, int flag) {
        tv.setClickable(needUpdate);
        if (needUpdate) {
            tv.setText(R.string.game_message_play_again);
            tv.setTextColor(mContext.getResources().getColor(R.color.game_btn_gray));
            tv.setBackgroundResource(R.drawable.bg_game_status_click);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.game_btn_white));
            tv.setBackgroundResource(R.drawable.bg_game_status);
            String text = "";
            switch (flag) {
                case 0:
                    text = ResUtil.getString(R.string.game_message_waitting_accept);
                    break;
                case 1:
                    text = ResUtil.getString(R.string.game_message_Invalid);
                    break;
                case 2:
                    text = ResUtil.getString(R.string.game_message_accepted);
                    break;
                case 3:
                    text = ResUtil.getString(R.string.game_message_refused);
                    break;
                default:
                    break;
            }
            tv.setText(text);
        }
    }

    /**
     * Tapping sends a fresh invitation to friend_id using the game fields of the current payload,
     * plus the literal arguments "1", 0 and 0.
     */
    private void setStatusTVRightListener(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitationGameUtil.invitation(mContext, friend_id,
                        mObjectData.optString(FIELD_GAME_IMG, ""),
                        mObjectData.optString(FIELD_GAME_NAME, ""),
                        mObjectData.optString(FIELD_GAME_ID, ""),
                        mObjectData.optString(FIELD_GAME_TYPE, ""),
                        mObjectData.optString(FIELD_GAME_URL, ""),
                        mObjectData.optString(FIELD_GAME_GID, ""),
                        mObjectData.optString(FIELD_GAME_LAND, ""),
                        "1",0,0);
            }
        });
    }

    /**
     * The accepted, refused and invalid left layouts all hide the buttons and result and show a
     * non-clickable label; INVISIBLE rather than GONE keeps the countdown area's space in the
     * bubble.
     */
    private void invatataionAcceptLeft() {
        mResultLayoutLeft.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mStatusTVLeft.setVisibility(View.VISIBLE);
        mStatusTVLeft.setClickable(false);
        mStatusTVLeft.setText(ResUtil.getString(R.string.game_message_accepted));
        mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * Right-side terminal states use setStatusTVRight, which also resets the label's colour and
     * background.
     */
    private void invatataionAcceptRight() {
        mResultLayoutRight.setVisibility(View.GONE);
        setStatusTVRight(mStatusTVRight, false, 2);
        mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
    }

    private void invatataionRefusedLeft() {
        mResultLayoutLeft.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mStatusTVLeft.setVisibility(View.VISIBLE);
        mStatusTVLeft.setClickable(false);
        mStatusTVLeft.setText(ResUtil.getString(R.string.game_message_refused));
        mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);
    }

    private void invatataionRefusedRight() {
        mResultLayoutRight.setVisibility(View.GONE);
        setStatusTVRight(mStatusTVRight, false, 3);
        mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
    }

    private void invatataionInvalidLeft() {
        mResultLayoutLeft.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.GONE);
        mStatusTVLeft.setVisibility(View.VISIBLE);
        mStatusTVLeft.setClickable(false);
        mStatusTVLeft.setText(ResUtil.getString(R.string.game_message_Invalid));
        mDownTimeLayoutLeft.setVisibility(View.INVISIBLE);
    }

    private void invatataionInvalidRight() {
        mResultLayoutRight.setVisibility(View.GONE);
        setStatusTVRight(mStatusTVRight, false, 1);
        mDownTimeLayoutRight.setVisibility(View.INVISIBLE);
    }

    /**
     * A pending invitation from the friend shows the cancel and accept buttons, handled in
     * initInvatataionLeftButton.
     */
    private void invatataionLeft() {

        initInvatataionLeftButton();

    }

    /**
     * A pending invitation the user sent shows a "waiting to accept" label and a countdown but no
     * buttons; the text is cleared so a recycled view shows no old number before the first update.
     */
    private void invatataionRight() {
        mResultLayoutRight.setVisibility(View.GONE);
        setStatusTVRight(mStatusTVRight, false, 0);
        mDownTimeLayoutRight.setVisibility(View.VISIBLE);
        mDownTVRight.setText("");
        initDownTime(false);
    }

    /**
     * Example: timestamp 1,000,000 ms and waittime 30 give a deadline of 1,030,000; at 1,012,500
     * now that is 17,500 ms, truncated to 17 seconds. waittime*1000 is computed in int arithmetic
     * before being added to the long timestamp.
     */
    private void initDownTime(final boolean isLeft) {
        mDownTime = (mObjectData.optLong(FIELD_TIMESTAMP, 0) + mObjectData.optInt(FIELD_WAITTIME, 0) * 1000 - System.currentTimeMillis()) / 1000;
        // A deadline already passed marks the message invalid at once, on the binding thread,
        // without starting an executor.
        if (mDownTime <= 0) {
            setInvalidStatus();
        } else {
            initScheduledExecutor(isLeft);
        }
    }

    /**
     * Only the payload and the stored row change here; the views are not redrawn directly, so the
     * new state appears when the row is bound again.
     */
    private void setInvalidStatus(){
        try {
            mObjectData.put(FIELD_TYPE, 1);
            updateMeeage();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The current value is shown immediately, then ticks follow every second after a one-second
     * delay; the executor is registered in the shared list before it starts.
     */
    private void initScheduledExecutor(final boolean isLeft) {
        showDownTime(isLeft);
        mDownTimeService = Executors.newScheduledThreadPool(5);
        mExecutorServiceList.add(mDownTimeService);
        mDownTimeService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Post-decrement compares the old value: starting at 3 the ticks show 2, 1 and 0,
                // and the fourth tick sees 0, stops the executor and marks the message invalid,
                // about four seconds after the start. This runs on the executor thread, not the UI
                // thread.
                if (mDownTime-- == 0) {
                    mDownTimeService.shutdownNow();
                    setInvalidStatus();
                } else {
                    showDownTime(isLeft);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Both sides post through mDownTVRight's handler, as both views belong to the same row;
     * mDownTime is read when the runnable runs, so it shows the value current at that moment
     * rather than at the time of posting.
     */
    private void showDownTime(final boolean isLeft) {
        mDownTVRight.post(new Runnable() {
            @Override
            public void run() {
                if (isLeft) {
                    mDownTVLeft.setText(String.valueOf(mDownTime));
                } else {
                    mDownTVRight.setText(String.valueOf(mDownTime));
                }
            }
        });
    }

    /**
     * Shows the buttons and countdown and hides the status label; the countdown starts before the
     * listeners are attached, so an already expired invitation is written back as invalid first.
     */
    private void initInvatataionLeftButton() {
        if (mObjectData != null) {
            mResultLayoutLeft.setVisibility(View.GONE);
            mBtnLayout.setVisibility(View.VISIBLE);
            mStatusTVLeft.setVisibility(View.GONE);
            mDownTimeLayoutLeft.setVisibility(View.VISIBLE);
            mDownTVLeft.setText("");
            initDownTime(true);
            mCancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // appId and uuid are read when tapped; if either is empty a toast is shown and
                    // no request is sent.
                    String appId = mObjectData.optString(FIELD_GAME_ID, "");
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(uuid)) {
                        ToastUtil.show(v.getContext(), ResUtil.getString(R.string.game_message_abnormal));
                        return;
                    }
                    cancelMatch(appId, String.valueOf(friend_id), uuid);
                }
            });
            mReceivedTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appId = mObjectData.optString(FIELD_GAME_ID, "");
                    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(uuid)) {
                        ToastUtil.show(v.getContext(), ResUtil.getString(R.string.game_message_abnormal));
                        return;
                    }
                    receiveMatch(appId, String.valueOf(friend_id), uuid);
                }
            });
        }

    }

    /**
     * Only the left avatar gets a listener; the captured cursor is checked for being closed
     * because the click can happen long after binding.
     */
    private void setListener(final Cursor cursor) {
        mHeaderIVLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSys == 1 || isLiveVideoRoom) return;
                if (cursor != null && !cursor.isClosed()) {
                    toMemberInfo(cursor);
                }
            }
        });
    }

    private void initIsSys(Cursor cursor) {
        isSys = cursor.getInt(cursor.getColumnIndex("issysaccount"));
    }

    private void toMemberInfo(Cursor cursor) {
        MemberBean bean = new MemberBean();
        bean.setMemberid(cursor.getLong(cursor.getColumnIndex("friendidmemberid")));
        bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        new MemberInfoLauncher().launch(AppContextHolder.currentContext(), bean);
    }

    /**
     * Left uses the row's avatar and vtype; right uses the signed-in member's avatar and its
     * getYtypevt value, and shows the progress image only while sendstatus equals MSG_SENDING.
     */
    private void initHeadInfo(boolean isLeft, Cursor cursor) {
        if (isLeft) {
            mLeftLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.GONE);
            Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("avatar")));
            mHeaderIVLeft.setImageURI(uri);
            final int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
            CelebrityUtil.setCelebrityHeadVipWhite(mVipIVLeft, vtype);
        } else {
            mRightLayout.setVisibility(View.VISIBLE);
            mLeftLayout.setVisibility(View.GONE);
            Uri uri = Uri.parse(MemberBean.getInstance().getAvatar());
            mHeaderIVRight.setImageURI(uri);
            CelebrityUtil.setCelebrityHeadVipWhite(mVipIVRight, MemberBean.getInstance().getYtypevt());
            final int sendStatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
            if (sendStatus == MsgTypeUtil.MSG_SENDING) {
                mProgressIV.setVisibility(View.VISIBLE);
            } else {
                mProgressIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the invitation is stored as type 3, the refused state; on failure the request's
     * error message is toasted and nothing is stored. The second start argument is an empty
     * string.
     */
    private void cancelMatch(String appId, String friendId, String uuid) {
        new CancelMatchRequest() {
            @Override
            public void onFinish(boolean success, String errorMsg, AcceptMatchBean bean) {
                if (success) {
                    try {
                        mObjectData.put(FIELD_TYPE, 3);
                        updateMeeage();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtil.show(mContext, errorMsg);
                }
            }

        }.start(appId, "", friendId, uuid);
    }

    /**
     * The meet type for the friend is set to 2 before the request is sent, so it is set whether or
     * not the request succeeds; success stores type 2, the accepted state.
     */
    private void receiveMatch(String appId, String friendId, String uuid) {
        MeetTypeUtil.updataMeetType(friendId, 2);
        new AcceptBattleRequest() {
            @Override
            public void onFinish(boolean success, String errorMsg, AcceptMatchBean bean) {
                if (success) {
                    try {
                        mObjectData.put(FIELD_TYPE, 2);
                        updateMeeage();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtil.show(mContext, errorMsg);
                }
            }
        }.start(friendId, appId, uuid);
    }

    /**
     * The whole serialized payload replaces the message column and update_screen_now is set to 0;
     * the row is matched by messageid and sendmemberid from the last bind, and nothing happens
     * while no payload has been parsed.
     */
    public void updateMeeage() {
        if (mObjectData != null) {
            ContentValues values = new ContentValues();
            values.put("message", mObjectData.toString());
            values.put("update_screen_now", 0);
            AppContextHolder.getInstance().getContext().getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                    "messageid = ? AND sendmemberid=?",
                    new String[]{String.valueOf(msg_id), String.valueOf(send_user_id)});
        }
    }

    /**
     * The tag is cleared before release so a second call on the same view finds nothing to stop; a
     * non-null tag is always cast to GameInvitationHolder.
     */
    private void release(View view) {
        if (view != null) {
            Object object = view.getTag(R.id.tag_GameInvitationHolder);
            view.setTag(R.id.tag_GameInvitationHolder, null);
            if (object != null) {
                ((GameInvitationHolder) (object)).release();
            }
        }
    }
}
