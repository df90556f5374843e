/*
 * A transparent, untitled dialog that shows a progress spinner, a message, and success and failure
 * icons from one inflated layout. The spinner's frame animation starts when the window focus
 * changes. showFailure swaps the spinner for the failure icon, sets the text and dismisses after
 * half a second, then the views return to the loading state so the same instance can be shown
 * again. The static current field is cleared when show is refused because the host activity is
 * finishing.
 */
package com.yixia.zprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressHud extends Dialog {

	/**
	 * Cleared by show when the host activity is already finishing.
	 */
	static ProgressHud current;

	Context context;
	View contentView;
	ImageView successView;
	ImageView failureView;
	ImageView progressSpinnerView;
	TextView messageView;
	AnimationDrawable spinnerAnimation;
	DismissCallback dismissCallback;

	public interface DismissCallback {
		public void onDismissed();
	}

	/**
	 * The context must be an Activity, because show casts it. Touches outside do not cancel the
	 * dialog, and the plain ring spinner is chosen before the layout is set as content.
	 */
	public ProgressHud(Context context) {
		super(context, R.style.DialogTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		this.context = context;
		contentView = getLayoutInflater().inflate(R.layout.dialog_progress,
				null);
		messageView = (TextView) contentView
				.findViewById(R.id.textview_message);
		successView = (ImageView) contentView
				.findViewById(R.id.imageview_success);
		failureView = (ImageView) contentView
				.findViewById(R.id.imageview_failure);
		progressSpinnerView = (ImageView) contentView
				.findViewById(R.id.imageview_progress_spinner);
		setSpinnerStyle(2);
		setContentView(contentView);
	}

	// 0: fading ring, 1: gear, 2: plain ring; anything else falls back to the fading ring
	public void setSpinnerStyle(int style) {
		switch (style) {
		case 0:
			progressSpinnerView
					.setImageResource(R.drawable.round_spinner_fade);
			break;
		case 2:
			progressSpinnerView.setImageResource(R.drawable.round_spinner);
			break;
		case 1:
			progressSpinnerView.setImageResource(R.drawable.gear_spinner);
			break;
		default:
			progressSpinnerView
					.setImageResource(R.drawable.round_spinner_fade);
			break;
		}
		// setImageResource replaces the drawable, so the animation handle has to be re-read after
		// every style change; the cast requires each spinner resource to be an AnimationDrawable.
		spinnerAnimation = (AnimationDrawable) progressSpinnerView
				.getDrawable();
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void show() {
		// Showing is skipped for a finishing activity, so no window is attached to an activity
		// that is going away.
		if (!((Activity) context).isFinishing()) {
			super.show();
		} else {
			current = null;
		}
	}

	public void showFailure(String message) {
		showFailureIcon();
		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setText("");
		}
		// The listener is registered only if a callback is set at this moment, and it stays on the
		// dialog for every later dismissal.
		if (dismissCallback != null)
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissCallback.onDismissed();
				}
			});
		dismissAfterDelay();
	}

	protected void showFailureIcon() {
		progressSpinnerView.setVisibility(View.GONE);
		failureView.setVisibility(View.VISIBLE);
	}

	protected void showLoading() {
		progressSpinnerView.setVisibility(View.VISIBLE);
		failureView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
		messageView.setText("Loading ...");
	}

	/**
	 * Sleeps 500 ms off the UI thread, then dismisses on the UI thread and restores the spinner
	 * and the "Loading ..." text by calling showLoading.
	 */
	protected void dismissAfterDelay() {

		new AsyncTask<String, Void, Long>() {
			@Override
			protected Long doInBackground(String... params) {
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				ProgressHud.this.dismiss();
				showLoading();
			}
		}.execute();

	}

	/**
	 * hasFocus is not checked, so this runs on both gaining and losing focus; posting delays start
	 * until the spinner view's queue runs.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		progressSpinnerView.post(new Runnable() {
			@Override
			public void run() {
				spinnerAnimation.start();
			}
		});
	}
}
