/*
 * Shows a pop-up invitation to a game that slides down from above, waits, and slides back up. The
 * four-argument constructor stores the invitation and the withMatch flag before initView, so
 * showInvitation and the click handlers can see them; the plain view constructors leave invitation
 * null. show() and the auto-hide are timed through one Handler with message codes 51 (slide in)
 * and 52 (dismiss). dismiss disables both buttons, which also makes it run only once, and
 * detaching clears every pending message.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.bean.NewUserInvitationBean;
import com.yixia.live.gameshop.AcceptInvite;
import com.yixia.live.gameshop.AcceptWelcome;

import tv.garvoza.live.R;

public class IndexGamePopView extends RelativeLayout {

    /**
     * Null unless the four-argument constructor was used; showInvitation and both accept calls
     * then do nothing.
     */
    private NewUserInvitationBean invitation;
    
    /**
     * Chooses which accept request the OK button sends: true joins the inviter's specific match,
     * false only accepts the game welcome.
     */
    private boolean withMatch = false;

    private SimpleDraweeView avatarView;
    private TextView messageView;
    private TextView nameView;

    public IndexGamePopView(Context context) {
        super(context);
        initView(context);
    }

    public IndexGamePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IndexGamePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public IndexGamePopView(Context context, NewUserInvitationBean invitation, boolean withMatch) {
        super(context);
        this.invitation = invitation;
        this.withMatch = withMatch;
        initView(context);
    }

    /**
     * Inflate, then bind, then fill and wire; showInvitation reads the bound views, so bindViews
     * must come first.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_index_game_tips, this);
        bindViews();
        showInvitation();
        setupClickListeners();
    }

    private void bindViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_header);
        messageView = (TextView) findViewById(R.id.tv_message);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    /**
     * Needs a member with a non-empty avatar URI; without one the message and game name are not
     * shown either.
     */
    private void showInvitation() {
        if (invitation == null || invitation.getMember() == null || TextUtils.isEmpty(invitation.getMember().getAvatar())) {
            return;
        }
        avatarView.setImageURI(invitation.getMember().getAvatar());
        messageView.setText(invitation.getMsg());
        nameView.setText("[" + invitation.getGame_name() + "]");
    }

    private void setupClickListeners() {
        findViewById(com.yixia.mars.R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (withMatch) {
            		sendInviteWithMatch();
				} else {
					sendInvite();
				}
				
                // OK sends its request and then dismisses, so the invitation cannot be accepted
                // twice.
                dismiss();
            }
        });
        findViewById(com.yixia.mars.R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Uses the Looper of the thread that builds the view, so the delayed messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 51) {
                slideIn();
            } else if (msg.what == 52) {
                dismiss();
            }
        }
    };

    /**
     * INVISIBLE keeps the view laid out so slideIn can read getTop and getBottom, while hiding it
     * during the 300 ms wait before message 51.
     */
    public void show() {
        setVisibility(INVISIBLE);
        handler.sendEmptyMessageDelayed(51, 300);
    }

    private void slideIn() {
        // getTop() - getBottom() is minus the view's height: with top 0 and bottom 200 the view
        // starts 200 px up and slides down to its place over 1000 ms.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this, "translationY", getTop() - getBottom(), 0);
        slideAnim.setDuration(1000);
        slideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setVisibility(VISIBLE);
            }

            // Once on screen, message 52 is queued to dismiss automatically after 5000 ms unless
            // the user dismisses first.
            @Override
            public void onAnimationEnd(Animator animator) {
                //5秒后自动隐藏
                handler.sendEmptyMessageDelayed(52, 5000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        slideAnim.start();
    }

    public void dismiss() {
        // The OK button's clickable state serves as an already-dismissed flag: the first call
        // clears it, so later calls from the buttons or message 52 skip this block.
        if (findViewById(com.yixia.mars.R.id.tv_ok).isClickable()) {
            // clear all delay msgs
            handler.removeCallbacksAndMessages(null);
            // prevent duplicate dismisses
            findViewById(com.yixia.mars.R.id.tv_ok).setClickable(false);
            findViewById(com.yixia.mars.R.id.tv_cancel).setClickable(false);
            // Slides back up by the view's own height over 1000 ms; nothing resets visibility or
            // clickability afterwards, so the view is not meant to be shown again.
            ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this, "translationY", 0, getTop() - getBottom());
            slideAnim.setDuration(1000);
            slideAnim.start();
        }
    }

    /**
     * 立即接受邀请
     */
    private void sendInvite() {
        if (invitation == null || invitation.getMember() == null) {
            return;
        }
        // Both ids are turned into strings by concatenation with ""; the result callback is empty,
        // so failures are not reported to the user.
        new AcceptWelcome() {
            @Override
            public void onFinish(boolean success, String bizMessage, Object t) {
            }
        }.acceptWelcome("" + invitation.getGame_id(), "" + invitation.getMember().getMember_id());
    }
    
    /**
     * 接受邀请进入同一场游戏
     */
	private void sendInviteWithMatch() {
		if (invitation == null || invitation.getMember() == null) {
			return;
		}
		// Unlike sendInvite, this passes the invitation's match id so the user joins that same
		// match.
		new AcceptInvite() {
			@Override
			public void onFinish(boolean success, String bizMessage, Object t) {
			}
		}.acceptInvite("" + invitation.getGame_id(), ""
				+ invitation.getMember().getMember_id(),
				invitation.getMatch_id());
	}
	
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here stops a pending slide-in or auto-dismiss from running after the view has
        // left its window.
        handler.removeCallbacksAndMessages(null);
    }
}
