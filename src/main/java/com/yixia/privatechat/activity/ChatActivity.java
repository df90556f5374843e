/*
 * Runs the one-to-one private chat screen with another member: it hosts the message list fragment
 * and the input panel, shows the peer's profile, friend-request bar, online status and distance,
 * and keeps an audio channel open. The peer id and a system-account flag come from the launching
 * intent in onInitData. For ordinary peers, the profile is fetched once, then refreshed from the
 * local relation table on every resume. EventBus handlers on the main thread update the friend
 * bar, the block banner, the wallet and the screen's end. Audio starts only once the record
 * permission has been granted or refused, and the channel is left in onDestroy unless a
 * FinishChatBean arrived first.
 */
package com.yixia.privatechat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.rtc.RtcConfig;
import com.yixia.rtc.RtcEventDispatcher;
import com.yixia.rtc.RtcEventListener;
import com.yixia.rtc.RtcManager;
import com.yixia.rtc.RtcWorker;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.AddFriendsMessageEvent;
import com.yixia.privatechat.bean.BlackedEventBean;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.FinishChatBean;
import com.yixia.privatechat.bean.UserOutEventBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.contract.ChatContract;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.ChatListNewFragment;
import com.yixia.privatechat.listener.OnPanelListener;
import com.yixia.privatechat.network.AgreeReplyRequest;
import com.yixia.privatechat.network.ChatAddFriendRequest;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.network.RemoveBlackListRequest;
import com.yixia.privatechat.network.SendSocketMessageRequest;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.presenter.ChatPersenter;
import com.yixia.privatechat.presenter.PresenterActivity;
import com.yixia.privatechat.util.ChatBirthdayUtil;
import com.yixia.privatechat.util.IconDrawUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.UserOutUtil;
import com.yixia.privatechat.view.ChatPanelView;
import com.yixia.privatechat.viewholder.AudioViewHolder;
import com.valvivio.im.bean.event.ReceivedMsgBean;
import com.valvivio.im.bean.event.SendMsgBean;

import io.agora.rtc.RtcEngine;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.AppInfoUtil;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.util.SystemUiHelper;
import tv.garvoza.base.view.ActionSheetDialog;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * The presenter is built by initPresenter and receives the peer id in onInitView. Profile data
 * lives in memberBean, which stays null until the member-info request succeeds, so every handler
 * that reads it must tolerate null.
 */
public class ChatActivity extends PresenterActivity<ChatContract.Presenter> implements View.OnClickListener, ChatContract.View {
    private static final String TAG = ChatActivity.class.getSimpleName();
    private AudioManager audiomanage;
    private ChatPanelView send_any_layout;
    private TextView title_tv;
    private ChatListNewFragment chatListFragment;
    private long otherUserId;
    private ImageView back_iv;
    /**
     * Filled by setOnLineStatus from the fetched profile; distance stays hidden when the server
     * reports "-1".
     */
    private TextView mTvDistance, mTvStatus;  //状态 距离
    /**
     * Shows the saved mute state and toggles it through switchVoice; it is hidden for system
     * accounts.
     */
    private ImageView mIvRightVoice; //右上角音频开关
    /**
     * Transparent overlay shown while the input or game panel is open; a tap on it closes the
     * panel.
     */
    private FrameLayout closeView;//处理点击事件

    /**
     * Container of the message list fragment; setFrame moves its top margin so the friend bar does
     * not cover it.
     */
    private FrameLayout chatuserListLayout;

    private RelativeLayout addFriendRl;
    private TextView moreMessage;
    private SimpleDraweeView headerIv;
    private TextView nickname;
    private TextView addressTv;
    private TextView addFriendTv;
    /**
     * Profile of the peer from ChatGameMemberInfoRequest; null for system accounts and until that
     * request returns.
     */
    private ChatGameMemberBean memberBean;

    /**
     * 1 marks the peer as a system account: no profile request, no voice icon, no send area and no
     * jump to the member page.
     */
    private int isSys;
    private int mMeetType;
    /**
     * View of the message table, read on a background thread in onDestroy to update pending game
     * invitations.
     */
    private final Uri mUri = IMPrivate.YxMessageView.CONTENT_URI;
    private RelativeLayout mRlTitle;
    /**
     * Banner shown while is_black_2 is 1; it is driven by the profile, by blacked events and by
     * incoming messages.
     */
    private View mIsBlackView;

    @Override
    protected ChatContract.Presenter initPresenter() {
        return new ChatPersenter(this);
    }

    @Override
    protected int getContentView() {
        // Runs here so the status bar colours are set while the content layout is being chosen,
        // before any view is inflated.
        setLightStatusBar();
        return R.layout.chat_new_list;
    }

    @Override
    protected void onFindView() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        send_any_layout = (ChatPanelView) findViewById(R.id.send_any_layout);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        mIvRightVoice = (ImageView) findViewById(R.id.iv_right_voice_icon);
        mTvStatus = (TextView) findViewById(R.id.tv_voice_status);

        closeView = (FrameLayout) findViewById(R.id.close_view);
        addFriendRl = (RelativeLayout) findViewById(R.id.add_friend_rl);
        headerIv = (SimpleDraweeView) findViewById(R.id.header_iv);
        nickname = (TextView) findViewById(R.id.nickname);
        moreMessage = (TextView) findViewById(R.id.more_message);
        addFriendTv = (TextView) findViewById(R.id.tv_add_friend);
        addressTv = (TextView) findViewById(R.id.address);
        chatuserListLayout = (FrameLayout) findViewById(R.id.chat_user_list_layout);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mIsBlackView = findViewById(R.id.view_isblack);

    }

    @Override
    protected boolean onInitData() {
        // Missing extras default to 0, so a launch without "user_id" chats with id 0 and is
        // treated as an ordinary peer.
        otherUserId = getIntent().getLongExtra("user_id", 0);
        isSys = getIntent().getIntExtra("isSys", 0);
        mMeetType = getIntent().getIntExtra("meetType", 0);
        // The larger member id always comes first, so both members derive the same channel name.
        // For example, peers 500 and 300 both get "yxchat_500_300" and join the same audio
        // channel.
        mMatchId = otherUserId > MemberBean.getInstance().getMemberid() ?
                "yxchat_" + otherUserId + "_" + MemberBean.getInstance().getMemberid() :
                "yxchat_" + MemberBean.getInstance().getMemberid() + "_" + otherUserId;

        // System accounts have no member profile, so memberBean stays null for them and every
        // profile-driven part of the screen stays idle.
        if (isSys == 0) {
            getMemberInfo(otherUserId);
        }
        mPresenter.start();
        return true;
    }

    /**
     * Asynchronous; on success the bean is stored, cached to the local database, and then used for
     * the header, the send-out flag, the online status and the block banner, in that order. A
     * failure leaves the screen without profile data.
     */
    private void getMemberInfo(long otherUserId) {
        new ChatGameMemberInfoRequest() {
            @Override
            public void onFinish(boolean success, String message, final ChatGameMemberBean bean) {
                if (success) {
                    memberBean = bean;
                    if (memberBean != null) {
                        updateUserData(bean);
                        setUserInfo(memberBean);
                        setNeedSendOut(bean.getR(), bean.getRelation_status());
                        setOnLineStatus(memberBean);
                        setBlackViewVisible(memberBean.getIs_black_2() == 1 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }.start(String.valueOf(otherUserId));
    }

    private void setBlackViewVisible(int visibility) {
        mIsBlackView.setVisibility(visibility);
    }

    /**
     * Relation statuses 2 and 3 are stored as friends and every other status as not followed,
     * together with the raw status for later lookups.
     */
    private void updateUserData(final ChatGameMemberBean memberBean) {
        DaoBiz.insertUser(memberBean.getMemberid() + "", memberBean.getNickname(), memberBean.getRelation_status() != 3 && memberBean.getRelation_status() != 2 ?
                MsgTypeUtil.RELATION_NOATTENTON : MsgTypeUtil.RELATION_FRIENDS, memberBean.getAvatar(), memberBean.getYtypevt(), memberBean.getLevel(), memberBean.getRelation_status());
    }

    /**
     * Relation status picks the friend bar. 2 hides the bar and removes the list offset. 0 offers
     * "add friend". 1 offers "同意" to accept a request. 3 shows the waiting state. Any other value
     * leaves the bar as it was.
     */
    private void setUserInfo(ChatGameMemberBean user) {
        if (user != null) {
            headerIv.setImageURI(Uri.parse(user.getAvatar()));
            nickname.setText(user.getNickname());
            if (user.getSex() == 2) {
                Drawable LeftDrawable = getResources().getDrawable(R.drawable.sex_woman);
                LeftDrawable.setBounds(0, 0, LeftDrawable.getMinimumWidth(),
                        LeftDrawable.getMinimumHeight());
                nickname.setCompoundDrawables(null, null, LeftDrawable, null);
            } else {
                Drawable LeftDrawable = getResources().getDrawable(R.drawable.sex_men);
                LeftDrawable.setBounds(0, 0, LeftDrawable.getMinimumWidth(),
                        LeftDrawable.getMinimumHeight());
                nickname.setCompoundDrawables(null, null, LeftDrawable, null);
            }
            // Birthday is stored in seconds and converted to milliseconds for both the age and the
            // star-sign lookup.
            int age = ChatBirthdayUtil.getAgeFromBirthday(user.getBirthday() * 1000L);
            moreMessage.setText(String.format("%s%s", age, "岁 ") + ChatBirthdayUtil.getStarFromTimeMillis(user.getBirthday() * 1000L));

            if (user.getRelation_status() == 2) {
                setFrame(0);
                addFriendRl.setVisibility(View.GONE);
            } else if (user.getRelation_status() == 0) {
                setFrame(1);
                addFriendTv.setText(R.string.ChatA_add_friend);
                addFriendTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_button_click));
                addFriendTv.setTextColor(Color.parseColor("#333333"));
                addFriendRl.setVisibility(View.VISIBLE);
                addFriendTv.setVisibility(View.VISIBLE);
            } else if (user.getRelation_status() == 1) {
                addFriendRl.setVisibility(View.VISIBLE);
                addFriendTv.setVisibility(View.VISIBLE);

                // The click handler compares this literal text, so it must stay identical to the
                // string tested there.
                addFriendTv.setText("同意");
                addFriendTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_meet_head_on_click));
            } else if (user.getRelation_status() == 3) {
                waitFriend();
            }
        }
    }

    @Override
    protected void onInitView() {
        //初始化视图
        if (isSys == 1) {
            mIvRightVoice.setVisibility(View.INVISIBLE);
        } else {
            mIvRightVoice.setVisibility(View.VISIBLE);
        }
        if (isSys == 1) {
            ImageView tagIv = (ImageView) findViewById(R.id.tag_iv);
            tagIv.setVisibility(View.VISIBLE);
            tagIv.setImageBitmap(new IconDrawUtil().getOfficialLogo(this));
        }
        findViewById(R.id.layout_chat_send).setVisibility(isSys == 1 ? View.GONE : View.VISIBLE);
        send_any_layout.setUserId(otherUserId);
        send_any_layout.setMeetType(mMeetType);
        // The fragment is created for this peer and replaces whatever sits in the container;
        // commitAllowingStateLoss lets the commit go through even if state has already been saved.
        chatListFragment = new ChatListNewFragment(otherUserId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chat_user_list_layout, chatListFragment);
        transaction.commitAllowingStateLoss();
        mPresenter.setUserId(otherUserId);

        // Audio starts at once only when the permission is already held; otherwise the request's
        // answer arrives in onRequestPermissionsResult, which starts audio either way.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, AUDIO_PERMISSION_CODE)) {
            initAgoraSDK();
        }
    }

    @Override
    protected void onSetListener() {
        //设置监听器
        send_any_layout.setOnPanelListener(new OnPanelListener() {
            @Override
            public void onPanelOpen(boolean b) {
                // Scrolling to the last item when the panel opens keeps the newest message visible
                // above the raised panel.
                if (b)
                    chatListFragment.moveToEndItem();
                closeView.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        send_any_layout.setGameListener(new ChatPanelView.OnGamelListener() {
            @Override
            public void onGameOpen(boolean open) {
                if (open)
                    chatListFragment.moveToEndItem();
                closeView.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_any_layout.closePanel();
            }
        });
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before finishing so it does not stay open while the activity
                // goes away.
                if (send_any_layout.checkPanelShow()) {
                    send_any_layout.closePanel();
                }
                finish();
            }
        });
        send_any_layout.setChatPanelListener(new ChatPanelView.ChatPanelListener() {
            @Override
            public void onMoveToEnd() {
                if (null != chatListFragment) {
                    chatListFragment.moveToEndItem();
                }
            }
        });
        mIvRightVoice.setOnClickListener(this);
        mRlTitle.setOnClickListener(this);
        addFriendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the label currently shown, so the label set by
                // setUserInfo, waitFriend or onAddFriendMessage decides which request is sent.
                // Both requests read memberBean, so they rely on the profile having loaded.
                if (addFriendTv.getText().equals("同意")) {
                    addFriendTv.setClickable(true);
                    agree();
                } else if (addFriendTv.getText().equals("加好友")) {
                    addFriendTv.setClickable(true);
                    addFriend();
                } else if (addFriendTv.getText().equals("等待验证")) {
                    addFriendTv.setClickable(false);
                }
            }
        });

        mIsBlackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner only explains the blocked state; unblocking happens through the
                // action sheet or when a message is sent.
                ToastUtil.show(context, R.string.chat_isblack_tips);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") + " " + requestCode);

        switch (requestCode) {
            case AUDIO_PERMISSION_CODE: {
                // A refusal does not skip audio: the muted state is saved first, so initAgoraSDK
                // reads it back as muted and still joins the channel with both streams silenced.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraSDK();
                } else {
                    RtcManager.getInstance().saveAudioMuted(this, true);
                    initAgoraSDK();
                }
                break;
            }
        }
    }

    /**
     * Type 1 pushes the message list down 64dp to make room for the friend bar; any other type
     * removes the offset.
     */
    private void setFrame(int type) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatuserListLayout.getLayoutParams();
        if (type == 1) {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 64.0F), 0, 0);
            chatuserListLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            chatuserListLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shared by status 3 in setUserInfo and by a successful add-friend request. The grey label is
     * made non-clickable, so no second request can be sent from it.
     */
    private void waitFriend() {
        setFrame(1);
        addFriendTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_wait_friend_bg));
        addFriendTv.setText(R.string.ChatA_wait_friend);
        addFriendTv.setTextColor(Color.parseColor("#999999"));
        addFriendTv.setClickable(false);
        addFriendTv.setVisibility(View.VISIBLE);
        addFriendRl.setVisibility(View.VISIBLE);
    }

    private void addFriend() {
        new ChatAddFriendRequest() {
            @Override
            public void onFinish(boolean success, String message, Object obj) {
                // The base handler runs first; then a success switches to the waiting state and a
                // failure shows the server message.
                super.onFinish(success, message, obj);
                if (success) {
                    waitFriend();

                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.start(memberBean.getMemberid(), "", 1);
    }

    private void agree() {
        new AgreeReplyRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<String> info) {
                super.onFinish(success, message, info);
                if (success) {
                    // Acceptance removes the bar and its offset, then rewrites the cached relation
                    // so the chat list shows the peer as a friend.
                    setFrame(0);
                    addFriendRl.setVisibility(View.GONE);
                    ToastUtil.show(context, "添加好友成功");
                    //成功之后更新本地好友关系
                    if (memberBean != null) {
                        updateUserData(memberBean);
                    }
                } else {
                    ToastUtil.show(context, message);

                }
            }
        }.start(memberBean.getMemberid(), 1);

    }

    @Override
    protected void onRequestData() {
    }

    @Override
    public void onClick(View v) {
        // The title opens the peer's member page, which jumpMemberInfo skips for system accounts;
        // the voice icon toggles mute.
        if(v.equals(mRlTitle)) {
            jumpMemberInfo(this, otherUserId);
        } else if (v.equals(mIvRightVoice)) {
            switchVoice();
        }
        if (v.getId() == R.id.add_friend_rl) {
            jumpMemberInfo(this, otherUserId);
        }
    }

    @Override
    public void showView(int type) {

    }

    @Override
    public void hideView(int type) {

    }

    @Override
    public void setTitle(String title) {
        title_tv.setText(title);
    }


    @Override
    public void showActionSheet(final boolean isBlack) {
        // A sheet cannot be shown for a destroyed activity. isDestroyed only exists from API 17,
        // so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
        ActionSheetDialog.Builder actionSheetDialog =
                new ActionSheetDialog.Builder(context);
        actionSheetDialog.setItems(
                ResUtil.getString(R.string.YXLOCALIZABLESTRING_79),
                isBlack ? ResUtil.getString(R.string.YXLOCALIZABLESTRING_81) : ResUtil.getString(R.string.YXLOCALIZABLESTRING_80));
        actionSheetDialog.setCancelText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10));
        actionSheetDialog.setMargin(50);
        actionSheetDialog.setOnItemClickListener(
                new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, View view, int position) {
                        dialog.dismiss();
                        // Position 0 reports the peer and shows a notice at once. Position 1
                        // unblocks directly when the peer is blocked, but asks for confirmation
                        // before blocking.
                        switch (position) {
                            case 0:
                                //举报
                                ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_83));
                                mPresenter.reportMember();
                                break;
                            case 1:
                                //屏蔽
                                if (isBlack) {
                                    //移除黑名单
                                    mPresenter.removeBlack();
                                } else {
                                    showDeleteDialog();
                                }
                                break;
                        }
                    }
                });
        Dialog dialog = actionSheetDialog.create();
        final SystemUiHelper systemUiHelper = SystemUiHelper.of(context.getWindow());
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Showing the dialog can change the system UI flags, so the ones from before
                        // it opened are applied again when it closes.
                        systemUiHelper.apply();
                    }
                });
        dialog.show();
    }

    /**
     * Blocking happens only through the positive button; the negative button just closes the
     * dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResUtil.getString(R.string.YXLOCALIZABLESTRING_87));
        builder.setMessage(ResUtil.getString(R.string.YXLOCALIZABLESTRING_85));
        builder.setNegativeButton(
                ResUtil.getString(R.string.YXLOCALIZABLESTRING_10), null);
        builder.setPositiveButton(
                ResUtil.getString(R.string.YXLOCALIZABLESTRING_68),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.addBlack();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Volume keys always change the music stream here and are consumed; every other key goes
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 5);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, 5);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice message still playing, so it does not keep sounding after the screen
        // leaves the foreground.
        AudioViewHolder.stopPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updataUserInfo();
    }

    /**
     * Reloads the nickname and the "focus" relation for this member pair from the local relation
     * view, so changes made on other screens appear on return. It does nothing until the profile
     * request has filled memberBean, and it closes the cursor in both branches.
     */
    public void updataUserInfo() {
        if (memberBean != null) {
            String select = "memberid = ? AND friendid = ?";
            Cursor c = getContentResolver().query(IMPrivate.YxMemberRealtionView.CONTENT_URI, null, select, new String[]{"" + MemberBean.getInstance().getMemberid(), "" + otherUserId}, null);
            if (c != null && c.getCount() != 0) {
                c.moveToFirst();
                memberBean.setNickname(c.getString(c.getColumnIndex("nickname")));
                memberBean.setRelation_status(c.getInt(c.getColumnIndex("focus")));
                c.close();
                send_any_layout.setUserId(otherUserId);
                mPresenter.setUserId(otherUserId);
                setUserInfo(memberBean);
            } else if (c != null) {
                c.close();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (!send_any_layout.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pending game invitations are updated on a separate thread so the database work does
            // not block the main thread during teardown; any exception thrown while starting it is
            // only printed.
            updateInvatataionToInvalidThread();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A FinishChatBean sets mFinishBean before teardown reaches this point, and in that case
        // the channel is not left here; every other exit leaves it.
        if (mFinishBean == null) {
            Log.d(TAG, "AgreenStartGame");
            worker().leaveChannel(config().channel);
        }
        // The same extra also gates setNeedSendOut, and sendOutMessage itself only sends when the
        // peer is not a friend.
        if (getIntent().getBooleanExtra("needSendOut", false)) {
            sendOutMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-picker results reach the panel whatever the result code; request 1001 is forwarded
        // only with RESULT_OK (-1).
        if (requestCode == ChatPanelPersenter.IMAGE_PICKER) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == -1 && requestCode == 1001) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean message) {
        // Stores the new coin balance globally before the panel's gift view re-reads it.
        WalletBean.localWallet = message.getGoldcoin();
        if (send_any_layout != null) {
            send_any_layout.updateGiftGold();
        }
    }


    private FinishChatBean mFinishBean;
    private String mMatchId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishChat(FinishChatBean bean) {
        // finish only schedules teardown, so storing the bean right after still happens before
        // onDestroy checks it.
        finish();
        mFinishBean = bean;
    }

    /**
     * 设置状态栏 黑色字体图标
     */
    private void setLightStatusBar() {
        Window window = getWindow();
        // From API 21 the translucent flag is cleared and a dark bar colour is set. From API 23
        // this is overridden with white and the light-status-bar flag, which replaces the
        // LAYOUT_STABLE value, so the icons turn dark.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.parseColor("#121314"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Devices reported by AppInfoUtil also get StatusBarUtil's dark mode so their icons
            // darken as well.
            if (AppInfoUtil.supportsDarkStatusBar()) {
                StatusBarUtil.setDarkMode(getWindow(), true);
            }
        }
    }

    /**
     * The target is resolved by class name inside this package, so this module needs no
     * compile-time reference to it.
     */
    public void jumpMemberInfo(Context context, Long memberId) {
        if (isSys == 1) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), "com.yixia.live.activity.MemberInfoActivity"));
        intent.putExtra("memberid", memberId);
        context.startActivity(intent);
    }


    // 以下是Agora
    private static final int AUDIO_PERMISSION_CODE = 101;

    /**
     * One flag covers both directions: toggling it mutes or unmutes local and remote audio
     * together, and it is persisted through RtcManager.
     */
    private boolean mAudioMuted;

    private void setVoiceState(boolean muted) {
        if(!muted) {
            mIvRightVoice.setImageResource(R.drawable.chat_right_voice_open);
        } else {
            mIvRightVoice.setImageResource(R.drawable.chat_right_voice_close);
        }
    }

    /**
     * Applies the new state to the engine at once, saves it for the next chat, then updates the
     * icon. The engine must already exist, which initAgoraSDK ensures.
     */
    private void switchVoice() {
        mAudioMuted = !mAudioMuted;

        RtcEngine engine = rtcEngine();
        engine.muteAllRemoteAudioStreams(mAudioMuted);
        engine.muteLocalAudioStream(mAudioMuted);

        // 保存状态
        RtcManager.getInstance().saveAudioMuted(this, mAudioMuted);
        setVoiceState(mAudioMuted);
    }

    /**
     * Restores the saved mute state before joining, because onJoinChannelSuccess applies
     * mAudioMuted to the engine. The join uses the shared channel name and this member's id cast
     * to int. The volume keys are then bound to the voice-call stream.
     */
    private void initAgoraSDK() {
        mAudioMuted = RtcManager.getInstance().isAudioMuted(this);
        setVoiceState(mAudioMuted);

        RtcManager.getInstance().init(this);

        agoEventHandler = new AGOROEventHandler(this);
        RtcManager.getInstance().addEventHandler(agoEventHandler);

        worker().joinChannel(mMatchId, (int) MemberBean.getInstance().getMemberid());
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * These accessors look up RtcManager's current worker on every call and cache nothing, so they
     * always reflect the worker created by RtcManager.init.
     */
    protected RtcEngine rtcEngine() {
        return RtcManager.getInstance().getWorker().getRtcEngine();
    }

    protected final RtcWorker worker() {
        return RtcManager.getInstance().getWorker();
    }

    protected final RtcConfig config() {
        return RtcManager.getInstance().getWorker().getConfig();
    }

    protected final RtcEventDispatcher event() {
        return RtcManager.getInstance().getWorker().getEventDispatcher();
    }

    private AGOROEventHandler agoEventHandler;

    /**
     * Holds the activity only weakly, so the listener registered with RtcManager does not keep a
     * finished activity reachable. Callbacks after the activity is collected do nothing.
     */
    private static class AGOROEventHandler implements RtcEventListener {

        private WeakReference<ChatActivity> chatActivityWeakReference;

        public AGOROEventHandler(ChatActivity chatActivity) {
            chatActivityWeakReference = new WeakReference<>(chatActivity);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The mute state is applied again once the join completes, so the saved choice also
            // holds for the session that was just joined.
            if (chatActivityWeakReference != null && chatActivityWeakReference.get() != null) {
                RtcEngine engine = chatActivityWeakReference.get().rtcEngine();
                engine.muteAllRemoteAudioStreams(chatActivityWeakReference.get().mAudioMuted);
                engine.muteLocalAudioStream(chatActivityWeakReference.get().mAudioMuted);

                Log.d("chao", "onJoinChannelSuccess:" + channel + ":" + uid);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.d("chao", "onUserJoined:" + uid);
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            Log.d("chao", "onUserMuteAudio:" + uid + ":" + muted);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.d("chao", "onUserOffline:" + uid);
        }

        @Override
        public void onExtraCallback(int type, Object... data) {
        }
    }

    /**
     * A background thread outlives teardown, and the helper it runs reaches the database through
     * content resolvers, not through views.
     */
    private void updateInvatataionToInvalidThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateInvatataionToInvalid();
            }
        }).start();
    }

    /**
     * Selects this peer's messages of type GAME and rewrites only the rows whose messagetype
     * column is 7. The cursor is closed in the finally block even if a row update fails.
     */
    private void updateInvatataionToInvalid() {
        Cursor cursor = getContentResolver().query(mUri, null, "friendidmemberid ==? AND messagetype =?", new String[]{String.valueOf(otherUserId), MsgTypeUtil.GAME + ""}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                int messagetype = cursor.getInt(cursor.getColumnIndex("messagetype"));
                if (messagetype == 7) {
                    updateStatus(cursor);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored message is JSON; only those with "type" equal to "0" are changed to "1" and
     * written back by messageid. For example, {"type":"0"} becomes {"type":"1"}. Rows with
     * messageid below 1, empty messages and unparsable JSON are left alone.
     */
    private void updateStatus(Cursor cursor) {
        String message = cursor.getString(cursor.getColumnIndex("message"));
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.optString("type", "");
                if (type.equals("0")) {
                    jsonObject.put("type", "1");
                    int messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
                    if (messageid >= 1) {
                        ContentValues cv = new ContentValues();
                        cv.put("message", jsonObject.toString());
                        AppContextHolder
                                .getInstance()
                                .getContext()
                                .getContentResolver()
                                .update(
                                        IMPrivate.YxMessage.CONTENT_URI,
                                        cv,
                                        "messageid = ?",
                                        new String[]{
                                                String.valueOf(messageid)
                                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives later in onRequestPermissionsResult with
     * the same code.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    private void setOnLineStatus(ChatGameMemberBean user) {
        mTvStatus.setVisibility(View.VISIBLE);
        ChatGameMemberBean.StatusBean statusBean = user.getOnline();
        // A missing status, the hide flag set to 1 or a distance of "-1" all show the hidden text,
        // and in that case distance stays unset.
        if (statusBean == null || user.getHide() == 1 || "-1".equals(user.getDistance())) {
            mTvStatus.setText(R.string.user_status_hide);
            mTvStatus.setTextColor(Color.parseColor("#FF2A2A2A"));
        } else {
            if (statusBean.getState() == 0) {
                // In state 0, "doing" holds either "0", which is shown as hidden, or a timestamp
                // formatted into the offline text. If the timestamp cannot be parsed, the time
                // part is left empty.
                if ("0".equals(statusBean.getDoing())) {
                    mTvStatus.setText(R.string.user_status_hide);
                    mTvStatus.setTextColor(Color.parseColor("#FF2A2A2A"));
                } else {
                    String timeStr = "";
                    try {
                        timeStr = TimeFormatUtil.format(Long.parseLong(statusBean.getDoing()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTvStatus.setText(String.format(ResUtil.getString(R.string.user_status_offline), timeStr));
                    mTvStatus.setTextColor(Color.parseColor("#FF2A2A2A"));
                }

            } else if (statusBean.getState() == 1){
                mTvStatus.setText(R.string.user_status_online);
                mTvStatus.setTextColor(Color.parseColor("#FF18CE4E"));
            } else if (statusBean.getState() == 2) {
                // In state 2, "doing" is inserted as text into the gaming string; other state
                // values leave the status text unchanged.
                mTvStatus.setText(String.format(ResUtil.getString(R.string.user_status_gaming), statusBean.getDoing()));
                mTvStatus.setTextColor(Color.parseColor("#FF18CE4E"));
            }
            String distance = user.getDistance();
            if (!"-1".equals(distance)) {
                // Distance arrives in metres as a string. Values of 1000 or more are shown in km
                // after Math.round on the km value. For example, 2345 becomes 2.345, rounds to 2,
                // and is shown as "2.0". Values below 1000 are shown in metres, so 800 appears as
                // "800.0".
                float dis = Float.parseFloat(distance);
                mTvDistance.setVisibility(View.VISIBLE);
                if (dis / 1000 >= 1.0f) {
                    float distanceKm = (float) (Math.round(dis / 1000) * 100) / 100;
                    mTvDistance.setText(String.format(ResUtil.getString(R.string.user_status_distance_km), String.valueOf(distanceKm)));
                } else {
                    mTvDistance.setText(String.format(ResUtil.getString(R.string.user_status_distance_m), String.valueOf(dis)));
                }
            }
        }
    }

    /**
     * Only non-friends are notified. The JSON carries both ids, "301" and the peer id are passed
     * to the request, and the result is ignored.
     */
    private void sendOutMessage() {
        if (memberBean != null && memberBean.getRelation_status() != 2) {
            try {
                JSONObject object = new JSONObject();
                object.put("fromID", MemberBean.getInstance().getMemberid() + "");
                object.put("toID", otherUserId);
                new SendSocketMessageRequest() {
                    @Override
                    public void onFinish(boolean success, String s, Object o) {
                    }
                }.start("301", otherUserId + "", object.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedUserOutMsg(UserOutEventBean bean) {
        // Without profile data there is no peer nickname or avatar to pass on, so the event is
        // dropped.
        if (memberBean == null) {
            return;
        }
        UserOutUtil.userOut(bean.getData(), memberBean.getMemberid() + "",
                memberBean.getNickname(), memberBean.getAvatar(),
                memberBean.getLevel(), memberBean.getYtypevt());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBlackedMsg(BlackedEventBean bean) {
        // Only events whose message.f_ equals this peer are used. The nested msg_ string must
        // parse to JSON with non-empty "from" and "to"; then its is_black value is copied to
        // is_black_2 and to the banner.
        String data = bean.getData();
        try {
            JSONObject object = new JSONObject(data);
            if (object != null && object.has("message")) {
                JSONObject message = object.getJSONObject("message");
                String f_ = message.optString("f_", "");
                if (TextUtils.isEmpty(f_)|| "0".equals(f_) || !f_.equals(otherUserId + "")) {
                    return;
                }
                String msg = message.optString("msg_", "");
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                JSONObject msgJson = new JSONObject(msg);
                if (msgJson == null) {
                    return;
                }
                String from = msgJson.optString("from", "");
                String to = msgJson.optString("to", "");
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                    return;
                }
                String isBlack = msgJson.optString("is_black", "");
                if (!TextUtils.isEmpty(isBlack)) {
                    int blackNumber = Integer.valueOf(isBlack);
                    if (memberBean != null) {
                        memberBean.setIs_black_2(blackNumber);
                    }
                    setBlackViewVisible(blackNumber == 1 ? View.VISIBLE : View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Send-out is enabled only when the profile's r equals 1, the peer is not a friend, and the
     * intent asked for it.
     */
    private void setNeedSendOut(int isolatemsg, int relation_status) {
        boolean needSendOut = isolatemsg == 1 && relation_status != 2 && getIntent().getBooleanExtra("needSendOut", false);
        send_any_layout.setNeedSendOut(needSendOut);
    }

    /**
     * Any message received from this peer while is_black_2 is 1 clears that flag locally and hides
     * the banner, without a server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userSendMessage(ReceivedMsgBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getUserId()) && bean.getUserId().equals(otherUserId + "")
                && memberBean != null && memberBean.getIs_black_2() == 1) {
            memberBean.setIs_black_2(0);
            setBlackViewVisible(View.GONE);
        }
    }

    /**
     * Sending a message to a peer whose is_black is 1 triggers the remove-blacklist request. Only
     * is_black is checked here; the banner follows is_black_2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userSendMessage(SendMsgBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getUserId()) && bean.getUserId().equals(otherUserId + "")
                && memberBean != null && memberBean.getIs_black() == 1) {
            removeBlack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onAddFriendMessage(AddFriendsMessageEvent bean) {
        if (bean == null || memberBean == null || bean.getUserId() != otherUserId) {
            return;
        }
        if (bean.getType() == 401) {
            addFriendTv.setText("同意");
            addFriendTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_meet_head_on_click));
            addFriendRl.setVisibility(View.VISIBLE);
            addFriendTv.setVisibility(View.VISIBLE);
            setFrame(1);

            //添加一条添加好友消息成功数据库
            NetTransationBean netTransationBean = new NetTransationBean();
            netTransationBean.setTo(MemberBean.getInstance().getMemberid() + "");
            netTransationBean.setFrom(otherUserId + "");
            netTransationBean.setNickname(memberBean.getNickname());
            netTransationBean.setAvatar(memberBean.getAvatar());
            netTransationBean.setYtypevt(memberBean.getYtypevt());
            netTransationBean.setLevel(memberBean.getLevel());
            netTransationBean.setType(MsgTypeUtil.APPLYFRIEND);
            netTransationBean.setTime(System.currentTimeMillis());
            netTransationBean.setMessage("");
            DaoBiz.insertMsg(netTransationBean);
        } else if (bean.getType() == 402) {
            addFriendRl.setVisibility(View.GONE);
            addFriendTv.setVisibility(View.GONE);
            setFrame(0);
        }
    }
    /**
     * The callback ignores success and always sets is_black to 0. It reads memberBean, which is
     * non-null whenever this is reached from the SendMsgBean handler.
     */
    private void removeBlack(){
        new RemoveBlackListRequest(){
            @Override
            public void onFinish(boolean success,String message,String obj){
                memberBean.setIs_black(0);
            }
        }.start(otherUserId);
    }
}
