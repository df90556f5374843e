/*
 * Collects feedback text and an optional contact from two input fields and submits them through a
 * FeedbackRequest. A click on ok_btn trims both fields and calls submitFeedback. submitFeedback
 * rejects empty feedback with a toast; otherwise it shows a progress overlay while the request
 * runs. On success it shows a confirmation toast and has finishHandler close the screen one second
 * later. On failure it shows the returned message and the screen stays open.
 */
package com.yixia.live.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.base.toast.ToastUtil;
import com.yixia.zprogresshud.ProgressHud;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.request.FeedbackRequest;

public class FeedbackActivity extends AppBaseActivity{
	private EditText contentEdit;
	private EditText contactEdit;
	private String content;
	private String contact;

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected String setTitle() {
		return ResUtil.getString(R.string.YXLOCALIZABLESTRING_1625);
	}

	@Override
	protected void findView() {
		contentEdit = (EditText) findViewById(R.id.edit_view);
		contactEdit = (EditText) findViewById(R.id.contact_et);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected boolean initData() {
		mHeadView.setLeftButton(R.drawable.btn_back);
		return true;
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Trimming means input made only of spaces counts as empty and is rejected in
			// submitFeedback.
			content = contentEdit.getText().toString().trim();
			contact = contactEdit.getText().toString().trim();
			submitFeedback();
			break;
		}

	}

	private void submitFeedback() {
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(context, ResUtil.getString(R.string.YXLOCALIZABLESTRING_3033));
		} else {
			ProgressHud progressHud = new ProgressHud(context);
			progressHud.setMessage(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2610));
			progressHud.show();
			FeedbackRequest request = new FeedbackRequest() {
				@Override
				public void onFinish(boolean result, String msg, Object response) {
					// The raw response is cast to String and forwarded, so both callbacks share
					// one handling path that first dismisses the overlay.
					onResult(result, msg, (String) response);
				}

				@Override
				public void onResult(boolean result, String msg, String data) {
					progressHud.dismiss();
					if (result) {
						ToastUtil.show(context,
								ResUtil.getString(R.string.YXLOCALIZABLESTRING_2858));
						// Closing is deferred by 1000 ms through finishHandler rather than done at
						// once; the message content is not used.
						finishHandler.sendEmptyMessageDelayed(0, 1000);
					} else {
						ToastUtil.show(context, msg);
					}
				}
			};
			request.start(content, contact);
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the activity; any message it receives
	 * finishes this activity.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			FeedbackActivity.this.finish();
			return false;
		}
	});

}
