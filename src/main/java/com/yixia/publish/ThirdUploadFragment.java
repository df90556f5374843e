/*
 * Shows upload progress over the captured cover in a square progress bar and, once publishing is
 * handed over, opens the share dialog and notifies an optional listener. It rides on the base
 * flow: onProgress and onUploadComplete drive the bar, percentage and tip text, and onPublishVideo
 * builds the share intent from the base fields and the published model. initViews must find the
 * views before initData styles the bar, and onDestroy recycles the decoded cover.
 */
package com.yixia.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.muserecordlib.R;
import com.yixia.support.AnalyticsEvent;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.ShareDialogManager;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.utils.BitmapUtils;
import com.yixia.xiaokaxiu.view.squareprogress.SquareProgressBar;

import java.io.Serializable;

public class ThirdUploadFragment extends BaseUploadFragment {

	private Bitmap coverBitmap;
	private PublishListener listener;
	private SquareProgressBar progressBar;
	private TextView progressText, tipText;

	/**
	 * Optional; onPublishVideo calls it only when set.
	 */
	public void setListener(PublishListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initData() {
		super.initData();

		// A cover that fails to decode leaves the bar without an image; the styling below still
		// applies.
		coverBitmap = BitmapUtils.decodeFile(captureCoverPath);
		if (coverBitmap != null) {
			progressBar.setImageBitmap(coverBitmap);
		}
		progressBar.setColor(Color.parseColor("#FF2970"));
		progressBar.setOutLineColor(Color.parseColor("#696969"));
		progressBar.setWidthInsideInset(4);
		progressBar.setOutline(true);
		progressBar.setRoundedCorners(true, 4f);
		progressBar.setShowProgress(true);
		progressBar.setProgress(0);
		progressBar.refresh();
	}

	@Override
	protected void onUploaderConnected() {
		super.onUploaderConnected();
	}

	@Override
	protected void onProgress(int progress) {
		// At 100 the pending progress messages are removed so a queued lower value cannot
		// overwrite the full bar; the text stays until onUploadComplete shows 100%.
		if (progress == 100) {
			progressBar.setProgress(progress);
			handler.removeMessages(1);
		} else {
			progressBar.setProgress(progress);
			progressText.setText(progress + "%");
			tipText.setText("上传中...");
		}
	}

	@Override
	protected void onUploadComplete() {
		progressText.setText(100  + "%");
		tipText.setText("上传完成");
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root view.
		return inflater.inflate(R.layout.fragment_publish_video, null);
	}

	@Override
	protected void initViews() {
		super.initViews();
		progressBar = (SquareProgressBar) rootView.findViewById(R.id.squarebar);
		progressText = (TextView) rootView.findViewById(R.id.upload_progress);
		tipText = (TextView) rootView.findViewById(R.id.upload_tip);

	}

	@Override
	protected void onPublishVideo(VideoModel model) {
		// Sets user, share type and video type here too, since the share model may still be the
		// initial empty one if share info has not arrived.
		shareModel.nickName = AppConfig.getCurrentNickname();
		shareModel.memberid = AppConfig.getCurrentMemberId();
		shareModel.setShare_type(0);
		shareModel.setVideoType(videoType);
		Intent intent = new Intent();
		// Scid and online cover come from the published model; local paths, ads and share flags
		// come from the base fields.
		intent.putExtra("MUSIC_ID", musicId).putExtra("path", outputVideoPath)
				.putExtra("capture", captureCoverPath).putExtra("scid", model.getScid())
				.putExtra("logo_video_path", logoVideoPath)
				.putExtra("record_img_online_url", model.getCover())
				.putExtra("KEY_XIAOKAXIU_SHARE_AD_MODEL_LIST", (Serializable) adModels)
				.putExtra("share_model", shareModel)
				.putExtra("share_cover", captureCoverPath);
		// Analytics fire only when syncing to WeChat Moments was chosen; the flag itself goes into
		// the intent either way.
		if (shareFriendsCircle) {
			AnalyticsEvent.logEvent(context, "SyncToWechat_fromPublish", "SyncToWechat_fromPublish");
			AnalyticsEvent.logEvent(context, "PublishVideo_SyncShare", "oWechatMoment");
		}
		intent.putExtra("shareWeixinCircle", shareFriendsCircle);
		showShareDialog(intent);
		if (listener != null) {
			listener.onPublished(model);
		}

	}

	private void showShareDialog(Intent intent) {
		ShareDialogManager.getInstance().show(intent);
	}

	@Override
	protected boolean shouldPublish() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycled after super.onDestroy and the field nulled, so the bitmap is not drawn after
		// this.
		if (coverBitmap != null) {
			coverBitmap.recycle();
			coverBitmap = null;
		}
	}

	public static interface PublishListener {
		public void onPublished(VideoModel model);
	}
}
