/*
 * Shows a matchmaking-success card that pairs the local player with an opponent and animates them
 * apart around a crossed-swords icon. showMatch drives it: setView fills both halves from the
 * MatchSucceedBean, then playEntryAnimation runs one AnimatorSet, whose icon fade starts a frame
 * animation and a delayed sound. A 2000 ms callback then reports the end to any AnimEndListener.
 * slideOffset is static, so every instance in the process shares the first computed value, and the
 * MusicPlayer is released when the view leaves its window.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.bean.MatchInfoBean;
import com.yixia.live.bean.MatchSucceedBean;
import com.yixia.live.support.MusicPlayer;
import com.yixia.live.utils.BirthdayUtil;

import tv.garvoza.base.util.AppInfoUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

public class FoundSucceedView extends RelativeLayout {

	private SimpleDraweeView meAvatar;
	private LinearLayout meLayout;
	private TextView meNickname;
	private ImageView meSex;
	private TextView meAge;
	private TextView meConstellation;
	private SimpleDraweeView otherAvatar;
	private LinearLayout otherLayout;
	private TextView otherNickname;
	private ImageView otherSex;
	private TextView otherAge;
	private TextView otherConstellation;
	private MusicPlayer soundPlayer;
	private ImageView pkIcon;

	/**
	 * Shared by all instances and computed once by computeSlideOffset, since 0 marks it as not yet
	 * set; later screen-width changes are not picked up.
	 */
	private static int slideOffset;
	/**
	 * Optional; notifyAnimEndAfterDelay skips the callback while this is null.
	 */
	private AnimEndListener animEndListener;

	public FoundSucceedView(Context context) {
		super(context);
		initView(context);
	}

	public FoundSucceedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FoundSucceedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflation must come before bindViews, because every findViewById lookup there searches the
	 * inflated children.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.view_game_found_succeed, this);
		computeSlideOffset(context);
		bindViews();
		soundPlayer = new MusicPlayer();
	}

	private void bindViews() {
		meLayout = (LinearLayout) findViewById(R.id.layout_me);
		meAvatar = (SimpleDraweeView) findViewById(R.id.iv_head_me);
		meNickname = (TextView) findViewById(R.id.tv_nickname_me);
		meSex = (ImageView) findViewById(R.id.iv_sex_me);
		meAge = (TextView) findViewById(R.id.tv_age_me);
		meConstellation = (TextView) findViewById(R.id.tv_constellation_me);

		otherLayout = (LinearLayout) findViewById(R.id.layout_other);
		otherAvatar = (SimpleDraweeView) findViewById(R.id.iv_head_other);
		otherNickname = (TextView) findViewById(R.id.tv_nickname_other);
		otherSex = (ImageView) findViewById(R.id.iv_sex_other);
		otherAge = (TextView) findViewById(R.id.tv_age_other);
		otherConstellation = (TextView) findViewById(R.id.tv_constellation_other);
		pkIcon = findViewById(R.id.iv_pk);
	}

	/**
	 * A quarter of the screen width: on a 1080 px wide display slideOffset becomes 270, so each
	 * half moves 270 px outward.
	 */
	private void computeSlideOffset(Context ctx) {
		if (slideOffset == 0) {
			DisplayMetrics dm = AppInfoUtil.getDisplayMetrics(ctx);
			slideOffset = dm.widthPixels / 4;
		}
	}

	/**
	 * setView runs before the animation so the names, ages and avatars are already filled in when
	 * the halves fade in from alpha 0.
	 */
	public void showMatch(MatchSucceedBean match) {
		setView(match);
		playEntryAnimation();
		notifyAnimEndAfterDelay();
	}

	/**
	 * Both halves slide and fade over 600 ms together; the pk icon fades in from 500 ms to 1000
	 * ms, overlapping the tail of the slide.
	 */
	public void playEntryAnimation() {
		// Negative offset moves the local player's half left while the opponent's half moves right
		// by the same amount.
		ObjectAnimator meSlideAnim = ObjectAnimator.ofFloat(meLayout,
				"translationX", 0f, -slideOffset);
		meSlideAnim.setDuration(600);
		meSlideAnim.setInterpolator(new LinearInterpolator());
		ObjectAnimator otherSlideAnim = ObjectAnimator.ofFloat(otherLayout,
				"translationX", 0f, slideOffset);
		otherSlideAnim.setDuration(600);
		otherSlideAnim.setInterpolator(new LinearInterpolator());
		ObjectAnimator fadeInMeAnim = ObjectAnimator.ofFloat(meLayout, "alpha",
				0f, 1f);
		fadeInMeAnim.setDuration(600);
		ObjectAnimator fadeInOtherAnim = ObjectAnimator.ofFloat(otherLayout,
				"alpha", 0f, 1f);
		fadeInOtherAnim.setDuration(600);
		ObjectAnimator fadeInPkAnim = ObjectAnimator.ofFloat(pkIcon,"alpha",0f,1f);
		fadeInPkAnim.setDuration(500);
		// The delay makes the icon appear as the two halves are nearly apart, instead of at the
		// same moment they start moving.
		fadeInPkAnim.setStartDelay(500);
		fadeInPkAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The sword sound is posted 350 ms after the icon fade begins, about 850 ms after
                // the set starts.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(R.raw.match_sucess_sword);
                    }
                },350);
                // Frames start at once when the fade starts, so the knife animation plays while
                // the icon is still becoming visible.
                startKnifeAnimation();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
		AnimatorSet animSet = new AnimatorSet();
		// All five animators are joined with with(), so they share one start time and only the pk
		// fade's own start delay offsets it.
		animSet.play(meSlideAnim).with(otherSlideAnim).with(fadeInOtherAnim).with(fadeInMeAnim).with(fadeInPkAnim);
		animSet.start();
	}

    private void startKnifeAnimation() {
		playKnifeFrames();
	}

	/**
	 * Plays the raw resource once, without looping; the listener ignores preparation and
	 * completion, and onError returns false.
	 */
	private void playSound(int res) {
		soundPlayer.play(getContext(), res, false,
				new MusicPlayer.PlaybackListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
					}

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return false;
					}

					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
	}

	/**
	 * Fills both halves the same way, own data from getMember and the opponent from getEnemy;
	 * match and both beans must be non-null.
	 */
	private void setView(MatchSucceedBean match) {
		MatchInfoBean me = match.getMember();
		MatchInfoBean other = match.getEnemy();
		// avatar
		if (me.getAvatar() == null || TextUtils.isEmpty(me.getAvatar())) {
			// An empty avatar falls back to a bundled image. Sex "2" picks the female one, and
			// every other value the male one.
			if ("2".equals(me.getSex())) {
				loadAvatar(meAvatar, "res:///" + R.drawable.default_avatar_female);
			} else {
				loadAvatar(meAvatar, "res:///" + R.drawable.default_avatar_male);
			}
		}else {
			loadAvatar(meAvatar, me.getAvatar());
		}
		// The opponent's avatar uses the same female-or-male fallback rule as the local player's.
		if (other.getAvatar() == null || TextUtils.isEmpty(other.getAvatar())) {
			if ("2".equals(other.getSex())) {
				loadAvatar(otherAvatar, "res:///" + R.drawable.default_avatar_female);
			} else {
				loadAvatar(otherAvatar, "res:///" + R.drawable.default_avatar_male);
			}
		}else {
			loadAvatar(otherAvatar, other.getAvatar());
		}

		// sex
		setSexIcon(meSex, me.getSex());
		setSexIcon(otherSex, other.getSex());
		// nickname
		setNickname(meNickname, me.getNickName());
		setNickname(otherNickname, other.getNickName());
		// age
		setAge(meAge, me.getBirthday() * 1000L);
		setAge(otherAge, other.getBirthday() * 1000L);
		// constellation
		setConstellation(meConstellation, me.getBirthday() * 1000L);
		setConstellation(otherConstellation, other.getBirthday() * 1000L);
	}

	/**
	 * Does nothing for a missing view or empty URI, so the previous image stays.
	 */
	private void loadAvatar(SimpleDraweeView iv, String avatarUrl) {
		if (iv == null || TextUtils.isEmpty(avatarUrl))
			return;
		iv.setImageURI(avatarUrl);
	}

	private void setConstellation(TextView tv, long birthday) {
		tv.setText(BirthdayUtil.getConstellation(birthday));
	}

	/**
	 * An empty nickname leaves the text unchanged. Names over four characters keep their first
	 * three plus the ellipsis string, so "abcde" becomes "abc" plus the ellipsis while "abcd" is
	 * shown whole.
	 */
	private void setNickname(TextView tv, String nickname) {
		if (TextUtils.isEmpty(nickname)) {
			return;
		}
		if (nickname.length() > 4) {
			nickname = String.format("%s%s", nickname.substring(0, 3),
					ResUtil.getString(R.string.ellipsis));
		}
		tv.setText(nickname);
	}

	/**
	 * Only "1" and "2" change the icon and make it visible; an empty or any other value leaves the
	 * icon and its visibility as they were.
	 */
	private void setSexIcon(ImageView iv, String sex) {
		if (TextUtils.isEmpty(sex)) {
			return;
		}
		if ("1".equals(sex)) {
			iv.setImageResource(R.drawable.sex_men);
			iv.setVisibility(View.VISIBLE);
		} else if ("2".equals(sex)) {
			iv.setImageResource(R.drawable.sex_woman);
			iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The age from BirthdayUtil is followed directly by the localized age suffix, with no space
	 * between them.
	 */
	private void setAge(TextView tv, long birthday) {
		tv.setText(String.format("%s%s", BirthdayUtil.getAge(birthday),
				ResUtil.getString(R.string.age)));
	}

	/**
	 * Fires 2000 ms after showMatch, about when the 910 ms knife frames and the slide have
	 * finished.
	 */
	private void notifyAnimEndAfterDelay() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// isShown guards against notifying after the view was hidden or detached during
				// the wait.
				if (isShown() && animEndListener != null) {
					animEndListener.onEnd();
				}
			}
		}, 2000);
	}

	public void setAnimEndListener(AnimEndListener listener) {
		animEndListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The player is released here but not recreated, so a later sound on a reattached instance
		// would use the released player.
		if (soundPlayer != null) {
			soundPlayer.release();
		}
	}

	public interface AnimEndListener {
		void onEnd();
	}
	
	/**
	 * Thirteen frames at 70 ms each give a 910 ms sequence; setOneShot(true) stops it on the last
	 * frame instead of looping.
	 */
	private void playKnifeFrames() {
		AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_00), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_01), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_02), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_03), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_04), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_05), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_06), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_07), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_08), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_09), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_10), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_11), 70);
		animationDrawable.addFrame(getResources().getDrawable(R.drawable.ing_knife_12), 70);
		animationDrawable.setOneShot(true);
		pkIcon.setImageDrawable(animationDrawable);

		animationDrawable.start();
	}

}
