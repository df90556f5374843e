/*
 * Shows one member's profile screen. initData reads the "memberid" extra, then starts loadMember
 * and loadGamePlays, and each callback fills its own views when it returns. The fetched
 * ChatGameMemberBean is kept in the member field. Its relation_status decides which action bar is
 * shown, what the add button does and which items the more menu lists. Friend actions (send,
 * accept, delete, block, remark) start network requests whose callbacks update the views, change
 * member and write it locally through saveMemberToDb. Click handlers that read member rely on
 * loadMember having succeeded at least once.
 */
package com.yixia.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.OffenPlayListBean;
import com.yixia.live.gameshop.PlayedList;
import com.yixia.live.friend.api.DeleteFriendRequest;
import com.yixia.live.utils.AvatarLoader;
import com.yixia.live.utils.BirthdayUtil;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.live.view.FriendActionDialog;
import com.yixia.live.view.ObservableScrollView;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.AgreeReplyRequest;
import com.yixia.privatechat.network.ChatAddFriendRequest;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.network.RemoveBlackListRequest;
import com.yixia.privatechat.network.SendSocketMessageRequest;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.view.ListDialog;
import tv.garvoza.live.R;
import tv.garvoza.play.util.TimeFormatUtil;
import tv.yixia.login.activity.RegistProfileActivity;

/**
 * 用户页面
 */
public class MemberInfoActivity extends BaseFragmentActivity {
    private SimpleDraweeView avatar;
    private TextView nickname, idText;
    private TextView addFriend;
    private TextView sendFriendMessage;
    private TextView ageSex;
    private TextView constellation;
    private TextView address;
    private LinearLayout gamesLayout;
    private ImageView modifyIcon;
    private RelativeLayout addMessageLayout, addLayout;
    private ObservableScrollView scrollView;
    private ImmersionBar statusBar;
    private TextView statusText, distanceText;
    /**
     * Read from the intent extra; stays 0 when the extra is missing, and then no request is
     * started.
     */
    private Long memberId;
    /**
     * Null until the first successful loadMember; replaced by the fresh response on every reload.
     */
    private ChatGameMemberBean member;
    /**
     * Set by bindMemberInfo; decides whether the modify icon opens profile editing or the more
     * menu.
     */
    private boolean isSelf;
    /**
     * Written only in showMoreMenu from getIs_black, then read by blockMember to choose between
     * unblocking and the block confirmation.
     */
    private boolean isBlacked = false;
    /**
     * Holds the most recently shown FriendActionDialog, either the block confirmation or the
     * remark editor.
     */
    private FriendActionDialog dialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_member_info;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        avatar = (SimpleDraweeView) findViewById(R.id.head_icon);
        nickname = (TextView) findViewById(R.id.nickname_tv);
        idText = (TextView) findViewById(R.id.id_tv);
        sendFriendMessage = (TextView) findViewById(R.id.tv_send_friend_message);
        addFriend = (TextView) findViewById(R.id.tv_add_friend);
        ageSex = (TextView) findViewById(R.id.age_sex_tv);
        constellation = (TextView) findViewById(R.id.constellation_tv);
        address = (TextView) findViewById(R.id.address_im);
        gamesLayout = (LinearLayout) findViewById(R.id.games_ly);
        addMessageLayout = (RelativeLayout) findViewById(R.id.add_message_rl);
        addLayout = (RelativeLayout) findViewById(R.id.add_rl);
        modifyIcon = (ImageView) findViewById(R.id.modify_im);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        statusText = (TextView) findViewById(R.id.tv_status);
        distanceText = (TextView) findViewById(R.id.tv_distance);
    }

    @Override
    protected void initData() {
        initStatusBar();
        // getLongExtra falls back to 0, so a missing extra gives 0 and is handled by the next
        // check.
        memberId = getIntent().getLongExtra("memberid", 0);
        // Returns after the status bar is set up, so the screen is still styled even when nothing
        // loads.
        if (memberId == null || memberId == 0) return;
        // The two requests run independently: loadGamePlays uses the memberId field, not member,
        // so it does not wait for the profile.
        loadMember(memberId);
        loadGamePlays();
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coin_back:
                finish();
                break;
            case R.id.modify_im:
                // isSelf comes from the last bindMemberInfo. The own profile opens the edit page;
                // any other profile opens the more menu.
                if (isSelf) {
                    Intent intent = new Intent(context, RegistProfileActivity.class);
                    startActivity(intent);
                } else {
                    showMoreMenu();
                }
                break;
            case R.id.tv_send_friend_message:
                GameLauncher2.openChat(context, member, MsgTypeUtil.MEETTYPE_DEFAULT, false);
                break;
            case R.id.tv_add_friend:
                // Status 1 accepts the pending request and status 0 sends a new one. Any other
                // status does nothing here, and in the waiting state the button is also made
                // non-clickable.
                if (member.getRelation_status() == 1) {
                    acceptFriendRequest();
                } else if (member.getRelation_status() == 0) {
                    sendFriendRequest();
                }
                break;
            // Does the same as tv_send_friend_message: both open a chat with the default meet
            // type.
            case R.id.tv_send_message:
                GameLauncher2.openChat(context, member, MsgTypeUtil.MEETTYPE_DEFAULT, false);
                break;
            default:
        }
    }

    private void bindMemberInfo(ChatGameMemberBean member) {
        AvatarLoader.showAvatar(member, avatar);
        bindNickname(member);
        idText.setText(String.valueOf("朕好玩ID：" + member.getMemberid()));
        // Multiplying by 1000L makes the product a long, turning a seconds value into
        // milliseconds, e.g. 946684800 becomes 946684800000.
        bindAge(member.getBirthday() * 1000L);
        bindConstellation(member.getBirthday() * 1000L);

        /**自己*/
        if (member.getMemberid() == MemberBean.getInstance().getMemberid()) {
            isSelf = true;
            modifyIcon.setImageResource(R.drawable.member_modify);
            addMessageLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
            sendFriendMessage.setVisibility(View.GONE);
            modifyIcon.setVisibility(View.VISIBLE);
            /**重新设置margin*/
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(layoutParams);
        } else {
            isSelf = false;
            // Checks the field but reads the parameter. loadMember assigns the field before
            // calling this, so both refer to the same object.
            if (this.member != null) {

                // Statuses 0 and 1 look identical here; onClick decides whether tapping sends or
                // accepts a request.
                if ((member.getRelation_status() == 0) || member.getRelation_status() == 1) {
                    modifyIcon.setVisibility(View.VISIBLE);
                    modifyIcon.setImageResource(R.drawable.member_more);
                    addFriend.setText(R.string.MemberInfoA_add_friend);
                    addFriend.setTextColor(Color.parseColor("#333333"));
                    addMessageLayout.setVisibility(View.VISIBLE);
                    sendFriendMessage.setVisibility(View.GONE);
                } else if (member.getRelation_status() == 3) {
                    showWaitingFriend();
                } else if (member.getRelation_status() == 2) {
                    modifyIcon.setVisibility(View.VISIBLE);
                    modifyIcon.setImageResource(R.drawable.member_more);
                    addMessageLayout.setVisibility(View.GONE);
                    sendFriendMessage.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void bindNickname(ChatGameMemberBean member) {
        nickname.setText(member.getNickname());
        // Sex 2 gets the sex_woman icon; every other value, including unknown ones, gets sex_men.
        if (member.getSex() == 2) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_woman);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic minimum size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            nickname.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.sex_men);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                    rightDrawable.getMinimumHeight());
            nickname.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    private void bindAge(long birthday) {
        // Unlike bindConstellation, this runs even when the birthday is 0 and shows whatever age
        // BirthdayUtil returns.
        int age = BirthdayUtil.getAge(birthday);
        ageSex.setText(String.format("%s%s", age, ResUtil.getString(R.string.age)));
        Drawable shapeDrawable = new GradientDrawable();
        ((GradientDrawable) shapeDrawable).setColor(Color.parseColor("#A845FF"));
        int left = DensityUtil.dp2px(context, 2.0F);
        int right = DensityUtil.dp2px(context, 2.0F);
        ((GradientDrawable) shapeDrawable).setCornerRadii(new float[]{left, left, left, right, right, right,
                right, left});
        ageSex.setBackgroundDrawable(shapeDrawable);
    }

    private void bindConstellation(long birthday) {
        long tempTime = birthday;
        // A zero birthday skips both the text and the background, leaving the view as the layout
        // defines it.
        if (tempTime != 0) {
            constellation.setText(BirthdayUtil.getConstellation(tempTime));
            Drawable shapeDrawable = new GradientDrawable();
            ((GradientDrawable) shapeDrawable).setColor(Color.parseColor("#A845FF"));
            int left = DensityUtil.dp2px(context, 2.0F);
            int right = DensityUtil.dp2px(context, 2.0F);
            ((GradientDrawable) shapeDrawable).setCornerRadii(new float[]{left, left, left, right, right, right,
                    right, left});
            constellation.setBackgroundDrawable(shapeDrawable);
        }
    }

    private void showWaitingFriend() {
        modifyIcon.setVisibility(View.VISIBLE);
        modifyIcon.setImageResource(R.drawable.member_more);
        addFriend.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .member_wait_friend_bg));
        addFriend.setText(R.string.MemberInfoA_wait_friend);
        addFriend.setTextColor(Color.parseColor("#999999"));
        // Disabling clicks keeps a pending request from being sent again from this button.
        addFriend.setClickable(false);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.add_friend_im);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        addFriend.setCompoundDrawables(null, null, null, null);
        addFriend.setGravity(Gravity.CENTER);
        addMessageLayout.setVisibility(View.VISIBLE);
        sendFriendMessage.setVisibility(View.GONE);
    }

    /**
     * 更多中的菜单弹窗
     */
    private void showMoreMenu() {
        ListDialog.Builder dialog = new ListDialog.Builder(context);
        // Status 2 gets five items: remark, hide, report, delete, cancel. Every other status gets
        // three, starting with hide or unhide depending on is_black.
        if (member.getRelation_status() == 2) {
            dialog.setItems(ResUtil.getString(R.string.MemberInfoA_setting_remark), ResUtil.getString(R.string.MemberInfoA_hide), ResUtil.getString(R.string.MemberInfoA_report),
                    ResUtil.getString(R.string.MemberInfoA_delete_friend), ResUtil.getString(R.string.MemberInfoA_cancel));
        } else {
            // The blacklist state is recorded here so blockMember, reached from this menu, knows
            // which way to toggle.
            if (member.getIs_black() == 0) {
                isBlacked = false;
                dialog.setItems(ResUtil.getString(R.string.MemberInfoA_hide), ResUtil.getString(R.string.MemberInfoA_report), ResUtil.getString(R.string.MemberInfoA_cancel));
            } else {
                isBlacked = true;
                dialog.setItems(ResUtil.getString(R.string.MemberInfoA_unhide), ResUtil.getString(R.string.MemberInfoA_report), ResUtil.getString(R.string.MemberInfoA_cancel));
            }
        }
        dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View itemView, int position) {
                dialog.dismiss();
                // Positions map onto the lists built above. Status 2 has remark in front, so hide
                // and report sit one position later than for other statuses.
                if (member.getRelation_status() == 2) {
                    if (position == 0) {
                        showRemarkDialog();
                        dialog.dismiss();
                    } else if (position == 1) {
                        blockMember();
                        dialog.dismiss();
                    } else if (position == 2) {
                        dialog.dismiss();
                        // The report page receives the member id under the same "memberid" key
                        // this screen reads.
                        Intent intent = new Intent(context, ReportMemberActivity.class);
                        intent.putExtra("memberid", member.getMemberid());
                        startActivity(intent);
                    } else if (position == 3) {
                        deleteFriend();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    if (position == 0) {
                        blockMember();
                        dialog.dismiss();
                    } else if (position == 1) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, ReportMemberActivity.class);
                        intent.putExtra("memberid", member.getMemberid());
                        startActivity(intent);
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        Dialog actionDialog = dialog.create();
        actionDialog.setCancelable(true);
        actionDialog.show();
    }

    /**
     * 发送好友请求
     */
    private void sendFriendRequest() {
        // On success the button switches to the waiting layout; on failure the server message is
        // shown as a toast.
        new ChatAddFriendRequest() {
            @Override
            public void onFinish(boolean success, String message, Object results) {
                super.onFinish(success, message, results);
                if (success) {
                    showWaitingFriend();
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.start(memberId, "", 0);
    }

    /**
     * 接受对方的好友请求
     */
    private void acceptFriendRequest() {
        new AgreeReplyRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<String> results) {
                super.onFinish(success, message, results);
                // On success the views are switched to the same layout bindMemberInfo gives status
                // 2.
                if (success) {
                    addMessageLayout.setVisibility(View.GONE);
                    sendFriendMessage.setVisibility(View.VISIBLE);
                    modifyIcon.setVisibility(View.VISIBLE);
                    modifyIcon.setImageResource(R.drawable.member_more);
                    ToastUtil.show(context, "添加好友成功");

                    // Setting isfocus to 2 makes saveMemberToDb store the member as
                    // RELATION_FRIENDS.
                    member.setRelation_status(2);
                    member.setIsfocus(2);
                    if (member != null) {
                        saveMemberToDb(member);
                    }

                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.start(memberId, 0);
    }

    /**
     * Also called again after a remark change or a "notice_member_modify" event, so every binding
     * step must tolerate running repeatedly.
     */
    private void loadMember(long memberid) {
        new ChatGameMemberInfoRequest() {
            @Override
            public void onFinish(boolean success, String message, ChatGameMemberBean response) {
                onMemberInfo(success, message, (ChatGameMemberBean) response);
            }

            public void onMemberInfo(boolean success, String message, ChatGameMemberBean response) {
                if (success) {
                    // The field is assigned before binding, because bindMemberInfo checks
                    // this.member and the click handlers read the field. A failed load leaves the
                    // previous state untouched.
                    member = response;
                    bindMemberInfo(response);
                    saveMemberToDb(member);
                    bindOnlineStatus(member);
                }
            }
        }.start(String.valueOf(memberid));
    }

    /**
     * The own profile shows neither status nor distance. For others, the status is shown only when
     * online data exists, hide is not 1 and distance is not "-1"; otherwise the hidden-status text
     * appears.
     */
    private void bindOnlineStatus(ChatGameMemberBean member) {
        if (member.getMemberid() == MemberBean.getInstance().getMemberid()) {
            statusText.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            ChatGameMemberBean.StatusBean statusBean = member.getOnline();
            if (statusBean != null && member.getHide() != 1 && !"-1".equals(member.getDistance())) {
                if (statusBean.getState() == 0) {
                    // In state 0, a doing value of "0" reads as hidden. Any other value is parsed
                    // as a timestamp for the offline text, and a parse failure leaves the time
                    // empty.
                    if ("0".equals(statusBean.getDoing())) {
                        statusText.setText(R.string.user_status_hide);
                        statusText.setTextColor(Color.parseColor("#FF2A2A2A"));
                    } else {
                        String time = "";
                        try {
                            time = TimeFormatUtil.format(Long.parseLong(statusBean.getDoing()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        statusText.setText(String.format(ResUtil.getString(R.string.user_status_offline), time));
                        statusText.setTextColor(Color.parseColor("#FF2A2A2A"));
                    }

                } else if (statusBean.getState() == 1) {
                    statusText.setText(R.string.user_status_online);
                    statusText.setTextColor(Color.parseColor("#FF18CE4E"));
                } else if (statusBean.getState() == 2) {
                    // State 2 inserts the raw doing string into the gaming text.
                    statusText.setText(String.format(ResUtil.getString(R.string.user_status_gaming), statusBean.getDoing()));
                    statusText.setTextColor(Color.parseColor("#FF18CE4E"));
                }

                String distance = member.getDistance();
                if (!"-1".equals(distance)) {
                    // The distance string must be numeric. Values of 1000 or more are shown in km
                    // rounded to two decimals: "2346" gives 2.346, rounded as 234.6 to 235, so
                    // 2.35. Smaller values keep the float form, e.g. "850" gives "850.0".
                    float dista = Float.parseFloat(distance);
                    distanceText.setVisibility(View.VISIBLE);
                    if ((dista / 1000) >= 1) {
                        float garbage = Math.round(dista / 1000 * 100) / 100F;
                        distanceText.setText(String.format(ResUtil.getString(R.string.user_status_distance_km), String.valueOf(garbage)));
                    } else {
                        distanceText.setText(String.format(ResUtil.getString(R.string.user_status_distance_m), String.valueOf(dista)));
                    }
                }
            } else {
                statusText.setText(R.string.user_status_hide);
                statusText.setTextColor(Color.parseColor("#FF2A2A2A"));
            }
        }
    }

    private void saveMemberToDb(ChatGameMemberBean member) {
        // isfocus 1 or 2 is stored as RELATION_FRIENDS; any other value as RELATION_NOATTENTON.
        // The remaining fields and relation_status are passed as they are.
        DaoBiz.insertUserNotMust("" + member.getMemberid(), member.getNickname(),
                member.getIsfocus() != 1 && member.getIsfocus() != 2 ?
                        MsgTypeUtil.RELATION_NOATTENTON : MsgTypeUtil.RELATION_FRIENDS,
                member.getAvatar(), member.getYtypevt(),
                member.getLevel(), member.getRelation_status());
    }

    /**
     * Reads the memberId field, so it must run after initData has set it.
     */
    public void loadGamePlays() {
        new PlayedList() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<OffenPlayListBean> results) {
                onPlayedList(success, message, (ResponseDataBean<OffenPlayListBean>) results);
            }

            public void onPlayedList(boolean success, String message, final ResponseDataBean<OffenPlayListBean> response) {
                // The list is passed even on failure; bindGameLogos ignores it when success is
                // false.
                bindGameLogos(response.getList(), success);
            }
        }.loadPlayedList(memberId);
    }

    private void bindGameLogos(List<OffenPlayListBean> games, boolean success) {
        if (success) {
            // Existing child views are reused by index and new ones are inflated only past the
            // current child count. Children beyond the list size are left as they are, e.g. three
            // children and two games update only the first two.
            for (int i = 0; i < games.size(); i++) {
                View view;
                if (gamesLayout.getChildAt(i) != null) {
                    view = gamesLayout.getChildAt(i);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_member_games, null);
                    gamesLayout.addView(view, i);
                }
                SimpleDraweeView gameLogoImage = (SimpleDraweeView) view.findViewById(R.id.game_logo);
                gameLogoImage.setImageURI(Uri.parse(games.get(i).getImageUrl()));
            }
        } else {
            // 加载失败时显示一个默认图
            View view = LayoutInflater.from(context).inflate(R.layout.item_member_games, null);
            // Each failed load appends one more placeholder view to the layout.
            gamesLayout.addView(view);
            SimpleDraweeView gameLogoImage = (SimpleDraweeView) view.findViewById(R.id.game_logo);
            gameLogoImage.setImageURI(Uri.parse("res:///" + R.drawable.default_game_logo));
        }
    }

    /**
     * 取消屏蔽
     */
    private void unblockMember() {
        new RemoveBlackListRequest() {
            @Override
            public void onFinish(boolean success, String message, String result) {
                onUnblockResult(success, message, (String) result);
            }

            public void onUnblockResult(boolean success, String message, String result) {
                ToastUtil.show(context, "取消屏蔽成功");
                // Only a success with result 1 sends the unblocked state to the other side through
                // syncBlacklist(0).
                if (success) {
                    if (responseBean.getResult() == 1) {
                        syncBlacklist(0);
                    }
                }
            }
        }.start(member.getMemberid());
    }

    /**
     * 同步屏蔽状态
     *
     * @param isBlack 1为屏蔽，0为取消屏蔽
     */
    private void syncBlacklist(int isBlack) {
        try {
            // The payload has "from" as the own id string, "to" as the member's numeric id and
            // "is_black" as a string.
            JSONObject json = new JSONObject();
            json.put("from", "" + MemberBean.getInstance().getMemberid());
            json.put("to", member.getMemberid());
            json.put("is_black", "" + isBlack);
            new SendSocketMessageRequest() {

                // The socket response is ignored; only a JSONException while building the payload
                // is printed.
                @Override
                public void onFinish(boolean success, String message, Object results) {

                }
            }.start("302", "" + member.getMemberid(), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据屏蔽状态做相应处理
     */
    private void blockMember() {
        // isBlacked reflects the state when the menu was last opened. The other path only shows a
        // type 2 confirmation dialog and changes neither isBlacked nor member here.
        if (isBlacked) {
            unblockMember();
        } else {
            dialog = new FriendActionDialog(context, "是否屏蔽？",
                    "屏蔽后将自动删除好友，对方无法给你发消息或申请好友", "屏蔽", "取消", 2, member.getMemberid());
            dialog.show();
        }
    }

    private void showRemarkDialog() {
        // Uses type 3 with an empty message; the listener is attached right after show.
        dialog = new FriendActionDialog(context, "设置备注名",
                "", "确定", "取消", 3, member.getMemberid());
        dialog.show();
        dialog.setRemarkListener(new FriendActionDialog.OnRemarkChangedListener() {

            @Override
            public void onRemarkChanged() {
                ToastUtil.show(context, "设置备注名成功");
                // Reloads the whole profile so the views rebind from the server's data.
                loadMember(memberId);
            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        // An id of 0 sends no request.
        if (member.getMemberid() == 0) return;
        new DeleteFriendRequest() {
            @Override
            public void onFinish(boolean success, String message, Integer results) {
                onDeleteResult(success, message, (Integer) results);
            }

            public void onDeleteResult(boolean success, String message, Integer results) {
                if (success) {
                    ToastUtil.show(context, "删除成功");
                    sendFriendMessage.setVisibility(View.GONE);
                    addMessageLayout.setVisibility(View.VISIBLE);

                    // Resetting relation and isfocus to 0 makes the saved record
                    // RELATION_NOATTENTON and matches the status 0 layout.
                    member.setRelation_status(0);
                    member.setIsfocus(0);
                    if (member != null) {
                        saveMemberToDb(member);
                    }
                    addFriend.setText(R.string.MemberInfoA_add_friend);
                    // Hiding the modify icon makes the more menu unreachable until the profile is
                    // bound again.
                    modifyIcon.setVisibility(View.GONE);
                    // Removes the local friend row that pairs the logged-in id with this member's
                    // id.
                    DaoBiz.deleteMemberFriend(MemberBean.getInstance().getMemberid(), member.getMemberid());
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.deleteFriend(member.getMemberid());
    }

    @Override
    protected void onDestroy() {
        // statusBar is created in initStatusBar and released before the superclass teardown.
        if (statusBar != null) {
            statusBar.destroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Every String event arrives here on the main thread; only this exact notice reloads the
        // profile.
        if ("notice_member_modify".equals(msg)) {
            loadMember(memberId);
        }
    }

    private void initStatusBar() {
        statusBar = ImmersionBar.with(this);
        // Transparent status and navigation bars with dark status icons. init applies the
        // settings, so it has to come last.
        statusBar.statusBarColor(com.yixia.mars.R.color.transparent);
        statusBar.statusBarDarkFont(true);
        statusBar.navigationBarColor(com.yixia.mars.R.color.transparent);
        statusBar.init();
    }
}
