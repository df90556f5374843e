/*
 * Drives one video upload and publish from a fragment: it binds to UploaderService and listens for
 * its upload broadcasts, and once the service connects it starts the upload, optionally loads an
 * ad list and requests share info. Every broadcast passes through onUploadBroadcast: type 101
 * sends progress through the main-thread handler to onProgress, and type 103 marks completion,
 * turns the stored scid into stream URLs, fills the publish parameter map and hands a VideoModel
 * to onPublishVideo. Subclasses hook in through onUploaderConnected, onProgress, onUploadComplete,
 * onVideoReady, onPublishVideo and shouldPublish. The publish and failure paths post the
 * "finish_publish_fragment" EventBus string, which clears AppConfig.isPublishing and sets
 * publishFinished.
 */
package com.yixia.publish;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.controller.SXBaseFragment;
import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.muserecordlib.R;
import com.yixia.publish.model.NewPublishVideoParameter;
import com.yixia.support.AnalyticsEvent;
import com.yixia.support.ToastHelper;
import com.yixia.upload.UploadLogger;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.AppFlags;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.ShareDialogManager;
import com.yixia.xiaokaxiu.net.adv.AdvRequest;
import com.yixia.xiaokaxiu.request.video.CreateVideoRequest;
import com.yixia.xiaokaxiu.request.video.GetShareInfoRequest;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.model.MemberModel;
import com.yixia.xiaokaxiu.model.ShareModel;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net2.ActionReporter;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;
import com.yixia.xiaokaxiu.utils.fresco.FrescoDataSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works as a base: inflateView returns null and the hook methods are empty, so a subclass supplies
 * the layout and the UI reactions.
 */
public class BaseUploadFragment extends SXBaseFragment {

	/**
	 * Copied from NewPublishVideoParameter by readPublishParameter; outputVideoPath is also the
	 * upload's unique key and the value matched against the provider's _data column.
	 */
	protected String outputVideoPath, logoVideoPath, captureCoverPath,
			coverWebpPath, musicId, fromVideoId;

	/**
	 * Replaced by the parameter's topic list in readPublishParameter; buildTopics accepts it being
	 * null.
	 */
	private ArrayList<TopicModel> topics = new ArrayList<>();
	protected String desc = "";

	protected int width, height, mediaFrom, videoLength;

	private boolean ready = true;
	// 分享到微信朋友圈的标识
	protected boolean shareFriendsCircle = false;

	protected boolean shareWeibo = false;

	/**
	 * Rebuilt on each buildTopics call and read by fillParams right after, so they hold nothing
	 * before setPublishParams has run.
	 */
	protected StringBuffer topicNames, topicIds;

	public int videoType;
	public String musicTitle;
	/**
	 * Scid of the finished upload, set on a type 103 broadcast; the share-info callback falls back
	 * to it when the response carries no scid.
	 */
	private String uploadScid;
	private String uploadCoverPath;
	/**
	 * Built by setPublishParams and extended by fillParams; sendVideoModel reads cover, linkurl,
	 * scid and voiceid from it.
	 */
	private Map<String, String> params = new HashMap<>();
	private Map<String, String> extras = new HashMap<>();
	private NewPublishVideoParameter publishParameter;

	protected List<AdvModel> adModels = new ArrayList<>();

	private ActionReporter uploadRequest;

	/**
	 * Reused: buildVideoModel overwrites its fields instead of creating a new model.
	 */
	private VideoModel videoModel = new VideoModel();

	/**
	 * Starts as an empty model so subclasses can write to it before share info arrives; a
	 * successful share-info response replaces it.
	 */
	protected ShareModel shareModel = new ShareModel();

	private GetShareInfoRequest shareRequest;

	private CreateVideoRequest pendingRequest;

	private boolean publishFinished;

	@Override
	public void onRequestStart(BaseNetRequest request) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onEventMainThread receives the finish event; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Binding completes asynchronously; the upload itself begins only in onServiceConnected.
		registerUploadService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here as well so a publish abandoned before the finish event does not leave the
		// global flag set.
		AppConfig.isPublishing = false;
		EventBus.getDefault().unregister(this);
		if (uploadReceiver != null) {
			context.unregisterReceiver(uploadReceiver);
		}
		if (shareRequest != null) {
			shareRequest.cancleRequest();
		}
		// Unbinds only when the service actually connected, since uploaderService is set only in
		// onServiceConnected.
		if (uploadConnection != null && uploaderService != null) {
			context.unbindService(uploadConnection);
		}
		if (pendingRequest != null) {
			pendingRequest.cancleRequest();
		}
	}

	/**
	 * Called from onServiceConnected; the share request gets a null video id, so only the music id
	 * is sent.
	 */
	protected void startUpload() {
		if (AppFlags.advEnabled) {
			loadAdvList(9);
		}
		loadShareInfo(musicId, null);
		doUpload();
	}

	/**
	 * Requests ads for the given position and music id; on a successful, non-null response it
	 * replaces adModels and passes the first image to prefetch.
	 */
	protected void loadAdvList(int pos) {
		Map<String, String> map = new HashMap<>();
		map.put("pos", TextUtils2.asString(pos));
		map.put("musicid", TextUtils2.asString(musicId));
		new AdvRequest().setupWithListener(new BaseNetRequest.RequestListener() {
			@Override
			public void onRequestFinished(BaseNetRequest request, ResponseResult response) {
				if (response.isSuccess() && response.data != null) {
					adModels = (List<AdvModel>) response.data;
					loadAdvImage();
				}
			}

			@Override
			public void onRequestStart(BaseNetRequest request) {

			}
		}, map).execute();
	}

	/**
	 * Only the first item of the first ad model is used; an empty list, a null model or an empty
	 * image URL does nothing.
	 */
	protected void loadAdvImage() {
		if (adModels == null || adModels.size() == 0) {
			return;
		}

		AdvModel model = adModels.get(0);
		if (model != null && model.listAdItemModel != null && model.listAdItemModel.size() != 0) {
			AdvItemModel itemModel = model.listAdItemModel.get(0);
			if (itemModel != null) {
				if (!TextFormatUtils.isEmpty(itemModel.img)) {
					try {
						// Errors from the prefetch are printed and swallowed, and the upload flow
						// continues.
						FrescoDataSubscriber.prefetch(context, itemModel.img);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 获取可用于分享的分享信息
	 * 
	 * @param musicids
	 * @param videoid
	 */
	private void loadShareInfo(String musicids, final String videoid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("musicid", TextUtils2.asString(musicids));
		// The videoid entry is added only when one is given.
		if (videoid != null)
			map.put("videoid", TextUtils2.asString(videoid));

		shareRequest = new GetShareInfoRequest();
		shareRequest.setupWithListener(new BaseNetRequest.RequestListener() {
			@Override
			public void onRequestStart(BaseNetRequest request) {
			}

			@Override
			public void onRequestFinished(BaseNetRequest request, ResponseResult response) {
				if (response.isSuccess() && response.data != null) {
					// The response replaces the whole share model, so fields set on the old one
					// are lost; fillShareModel stamps video type and current user back on.
					shareModel = (ShareModel) response.data;
					shareModel.setId(videoid);
					// Share info and upload completion can arrive in either order: if the upload
					// finished first, its scid is copied here; otherwise the type 103 handler
					// fills it later.
					if (TextUtils.isEmpty(shareModel.getScid())) {
						shareModel.setScid(uploadScid);
					}
					shareModel.setType(0);
					shareModel.setShare_type(0);
					fillShareModel();
					// Stores the model in the shared dialog manager so a later share dialog uses
					// it.
					ShareDialogManager.getInstance().setShareModel(shareModel);
				}
			}
		}, map).execute();
	}

	/**
	 * Stamps the current video type and the logged-in user's nickname and member id onto the share
	 * model, creating one if the field is null.
	 */
	private void fillShareModel() {
		if (shareModel == null) {
			shareModel = new ShareModel();
		}
		shareModel.setVideoType(videoType);
		shareModel.nickName = AppConfig.getCurrentNickname();
		shareModel.memberid = AppConfig.getCurrentMemberId();
	}

	/**
	 * Looks up the provider row whose _data equals the video path; it counts as uploaded only when
	 * the first match has status 0 and a non-empty upload_scid. An error, a missing resolver or no
	 * row yields false, which leads to a fresh upload.
	 */
	private boolean isAlreadyUploaded(String video) {
		boolean exists = false;
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver != null) {
				Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI,
						new String[] { "_id", "upload_scid", "status" },
						"_data=?",
						new String[] { video }, null);
				if (cursor.moveToFirst()) {
					long id = cursor.getLong(0);
					String scid = cursor.getString(1);
					int status = cursor.getInt(2);

					if (status == 0 && !TextUtils.isEmpty(scid)) {
						exists = true;
					}
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;

	}

	/**
	 * For an already-uploaded file it builds a completion broadcast itself (type 103, status 0,
	 * same path) so the normal completion path runs and derives the scid from the path; status 0
	 * keeps handleStatus off its failure branch. Otherwise the file goes to the service.
	 */
	protected void doUpload() {

		try {
			if (isAlreadyUploaded(outputVideoPath)) {
				Intent intent = new Intent();
				intent.putExtra("type", 103);
				intent.putExtra("status", 0);
				intent.putExtra("path", outputVideoPath);
				onUploadBroadcast(intent);
			} else {
				uploadVideoFile(outputVideoPath, outputVideoPath, captureCoverPath, videoLength,
						musicTitle);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		AnalyticsEvent.logEvent(context, "DoUploadEvent", "DoUploadEvent");
	}

	/**
	 * Set in onServiceConnected and cleared on disconnect; uploadVideoFile dereferences it, so
	 * doUpload needs a connected service.
	 */
	private UploaderService uploaderService;

	/**
	 * Starts the service upload only when the video file exists; for a missing file nothing is
	 * started, so no progress or completion broadcast follows.
	 */
	private void uploadVideoFile(final String uniqueNumber, String videopath, String cover,
			int duration, String musicTitle) {
		if (new File(videopath).exists()) {
			uploaderService.startUpload(uniqueNumber, videopath, cover, duration,
					"YOUR_UPLOAD_KEY", -1, "", "", "", musicTitle);
			Logger.debug("MM", "视频是上传成功的了");
			return;
		}
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initVariables() {

	}

	/**
	 * Marks a publish in progress and loads paths, sizes and flags from the
	 * "PublishVideoParameterModel" argument; startUpload reads these fields, so they must be set
	 * before the service connects.
	 */
	@Override
	protected void initData() {
		AppConfig.isPublishing = true;
		publishParameter = (NewPublishVideoParameter) getArguments().getSerializable(
				"PublishVideoParameterModel");
		readPublishParameter();
		uploadRequest = new ActionReporter();
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
	 * limits it to broadcasts from this app. BIND_AUTO_CREATE creates the service if it is not
	 * running.
	 */
	private void registerUploadService() {
		IntentFilter intentFilter = new IntentFilter("com.yixia.vcamera.upload.broadcast");
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(uploadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(uploadReceiver, intentFilter);
		}
		Intent intent = new Intent(context, UploaderService.class);
		context.bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Only status 3 counts as failure: unless silent mode is on, it clears the half-upload
	 * preference and shows the save-to-drafts toast, and in both cases it posts the finish event.
	 * A missing status extra or another value, such as doUpload's 0, passes through.
	 */
	private void handleStatus(Intent intent, String path) {
		if (intent.hasExtra("status")) {
			switch (intent.getIntExtra("status", 3)) {
			case 3:
				if (!AppFlags.silentMode) {
					PreferenceManager2.getInstance().putString("is_half_upload", null);
					ToastHelper.showToastText(SXBaseApplication.getInstance(), context.getResources()
							.getString(R.string.upload_fail_save_drafts_toast_txt));

				}
				EventBus.getDefault().post("finish_publish_fragment");
				break;
			default:
				break;
			}
		}
	}

	protected void onProgress(int progress) {

	}

	protected void onUploadComplete() {

	}

	/**
	 * The connection triggers the whole flow: the subclass hook runs first, then startUpload, so
	 * both see a live uploaderService.
	 */
	private ServiceConnection uploadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UploaderService.LocalBinder binder = (UploaderService.LocalBinder) service;
			uploaderService = binder.getService();
			// 服务绑定成功
			onUploaderConnected();
			startUpload();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			uploaderService = null;
		}
	};

	/**
	 * Checked before publishVideo and again before sendVideoModel; false skips the publish step
	 * and the finish event that sendVideoModel posts.
	 */
	protected boolean shouldPublish() {
		return true;
	}

	/**
	 * Called on completion with the upload scid and its stream JPG URL, before the publish step.
	 */
	protected void onVideoReady(String scid, String cover) {
	}

	/**
	 * 视频上传完成
	 * 
	 * @param model
	 */
	protected void onPublishVideo(VideoModel model) {
	}

	/**
	 * 上传完成 准备发布视频
	 * 
	 * @param scid
	 * @param cover
	 */
	private void publishVideo(String scid, String cover) {
		// Both URLs come from the scid alone; the cover argument, the thumbnail path from the
		// broadcast, is kept separately as ext_cover.
		String videopath = AppConfig.getStreamMp4Url(scid);
		String coverpath = AppConfig.getStreamJpgUrl(scid);
		String musicTitle = TextUtils2.asString(BaseUploadFragment.this.musicTitle);
		String musicids = TextUtils2.asString(musicId);
		int videoType = this.videoType;
		int videoid = TextUtils2.toInt(fromVideoId);
		// Without a logged-in user nothing is published: a failure toast and analytics event
		// appear unless silent mode is on, and the finish event ends the flow.
		MemberModel m = LoginManager.getCurrentUser();
		if (m == null) {
			if (!AppFlags.silentMode) {
				ToastHelper.showToastText(context.getApplicationContext(), "创建视频信息失败，视频已保存至本地");
				AnalyticsEvent.logEvent(context, "PublishVideo_Failed", "PublishVideo_Failed");
			}
			EventBus.getDefault().post("finish_publish_fragment");

			return;
		}
		// Fills params before sendVideoModel reads them, so this order is required.
		setPublishParams(m.memberid + "", musicTitle, videopath, musicids, coverpath,
				scid, "", videoType + "", videoid + "", cover);
		if (shouldPublish()) {
			sendVideoModel();
		}
		// Runs after the publish step and only updates the reused videoModel field; the music id
		// goes into its videoid slot.
		buildVideoModel(m.memberid + "", musicTitle, videopath, musicId, coverpath, scid, "",
				this.videoType, videoid + "");

	}

	/**
	 * 封装视频数据
	 */
	private VideoModel buildVideoModel(String memberid, String title, String link, String videoid,
			String cover, String scid, String topic, int type, String fromVideoId) {

		videoModel.setMemberid(TextUtils2.toLong(memberid));
		videoModel.setTitle(title);
		videoModel.setLinkurl(link);
		videoModel.setVideoid(TextUtils2.toLong(videoid));
		videoModel.setCover(cover);
		videoModel.setScid(scid);
		videoModel.setTopic(topic);

		videoModel.setVideoType(type);
		videoModel.setFromvideoid(TextUtils2.toLong(fromVideoId));
		videoModel.setTranscodedvideopath(outputVideoPath);
		return videoModel;
	}

	/**
	 * 发布
	 */
	protected void sendVideoModel() {
		// Builds the model for onPublishVideo from params: cover is the stream JPG URL, and
		// voiceid, the music id, is parsed as a long only when non-empty. A parse error or a hook
		// exception is printed, and the finally block posts the finish event either way.
		try {
			VideoModel model = new VideoModel();
			model.setCover(params.get("cover"));
			model.setLinkurl(params.get("linkurl"));
			model.setScid(params.get("scid"));
			if (!TextUtils.isEmpty(params.get("voiceid"))) {
				model.setVoiceid(Long.parseLong(params.get("voiceid")));
			}
			onPublishVideo(model);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EventBus.getDefault().post("finish_publish_fragment");
		}

	}

	/**
	 * 设置发布参数
	 */
	protected void setPublishParams(String memberid, String title, String videopath, String musicid,
			String coverpath, String scid, String rhythmid, String videotype, String fromVideoId,
			String cover) {
		// A new map replaces params on each call, so desc, topic and size entries exist only after
		// fillParams adds them.
		Map<String, String> map = new HashMap<>();
		map.put("memberid", memberid);
		map.put("title", title);
		map.put("linkurl", videopath);
		map.put("voiceid", musicid);
		map.put("cover", coverpath);
		map.put("scid", scid);
		map.put("type", videotype);
		map.put("fromvideoid", fromVideoId);
		map.put("type", videotype);
		map.put("ext_cover", cover);
		this.params = map;

		fillParams();
	}

	/**
	 * Writes into the map set by setPublishParams, so it must run after it.
	 */
	protected void fillParams() {
		buildTopics();
		// Example: videoType 4, empty description and music id "12" get the default description;
		// music id "999" keeps it empty.
		if (videoType == 4 && TextFormatUtils.isEmpty(desc) && !"999".equals(musicId)) {
			desc = "原创视频";
		}
		params.put("desc", desc);// 视频描述
		params.put("topic", topicNames.toString());// 话题
		params.put("topicid", topicIds.toString());// 话题值
		params.put("width", TextUtils2.asString(width));
		params.put("height", TextUtils2.asString(height));

	}

	/**
	 * Example: topics A (id 5, new) and B (id 7, new) give names "AB" and ids "5,7"; a topic
	 * without isNewCreateTopic adds its name but no id.
	 */
	private void buildTopics() {
		topicNames = new StringBuffer();
		topicIds = new StringBuffer();
		if (topics != null) {
			if (topics.size() > 0) {
				AnalyticsEvent.logEvent(context, "VideoPublicTopicCount", "VideoPublicTopicCount");
			}
			for (int i = 0; i < topics.size(); i++) {
				TopicModel model = topics.get(i);
				if (model != null) {
					if (TextFormatUtils.isNotEmpty(model.getName())) {
						topicNames.append(model.getName());
					}
					if (model.isNewCreateTopic) {
						if (i == topics.size() - 1) {
							topicIds.append(model.getId());
						} else {
							topicIds.append(model.getId() + ",");
						}
					}
				}
			}
		}
	}

	/**
	 * handleStatus runs first for every type; then type 101 queues progress and type 103 runs
	 * completion.
	 */
	private void onUploadBroadcast(Intent intent) {
		int type = intent.getIntExtra("type", 0);
		long ext = intent.getLongExtra("ext", 0);
		String path = intent.getStringExtra("path");
		Logger.debug("XX", "size=" + intent.getIntExtra("size", 0));
		handleStatus(intent, path);
		switch (type) {
		case 101:
			Message msg101 = handler.obtainMessage();
			msg101.what = 1;
			// ext carries the progress value and is narrowed to int for arg1.
			msg101.arg1 = (int) ext;
			handler.sendMessageAtTime(msg101, 50);
			break;
		case 103:
			// Completion without a login is handled like a publish failure: the file stays local
			// and the flow ends.
			if (!LoginManager.isLoggedIn()) {
				if (!AppFlags.silentMode) {
					ToastHelper.showToastText(context.getApplicationContext(), "创建视频信息失败，视频已保存至本地");
					AnalyticsEvent.logEvent(context, "PublishVideo_Failed", "PublishVideo_Failed");
				}
				EventBus.getDefault().post("finish_publish_fragment");
				return;
			}
			// Clears the half-upload marker and signals the UI through handler message 2 before
			// the publish work.
			PreferenceManager2.getInstance().putString("is_half_upload", null);
			Message msg103 = handler.obtainMessage();
			msg103.what = 2;
			handler.sendMessage(msg103);
			ToastHelper.showToastText(context, " 上传完成");
			// The scid is derived from the path; the broadcast's thumbnail path becomes
			// extCoverPath and the stream JPG URL becomes uploadCoverPath.
			uploadScid = UploadLogger.getScid(path);
			extCoverPath = intent.getStringExtra("upload_thumb");
			uploadCoverPath = AppConfig.getStreamJpgUrl(uploadScid);

			// Covers the order in which share info arrived before the upload finished.
			if (shareModel != null && TextUtils.isEmpty(shareModel.getScid())) {
				shareModel.setScid(uploadScid);
				ShareDialogManager.getInstance().setShareModel(shareModel);
			}
			onVideoReady(uploadScid, uploadCoverPath);
			// Errors in publishing or stats are printed and do not leave the receiver.
			try {
				if (shouldPublish()) {
					publishVideo(uploadScid, extCoverPath);
				}
				reportUploadStats();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	protected void onUploaderConnected() {

	}

	/**
	 * Needs a non-null publishParameter; topics may come back null, which buildTopics accepts.
	 */
	private void readPublishParameter() {
		outputVideoPath = publishParameter.mOutputVideoPath;
		logoVideoPath = publishParameter.mOutputVideoInLogoPath;
		coverWebpPath = publishParameter.mOutputVideoCoverWebpPath;
		width = publishParameter.WIDTH_RES;
		height = publishParameter.HEIGHT_RES;
		mediaFrom = publishParameter.mMediaFrom;
		topics = publishParameter.mTopicList;
		desc = publishParameter.desc;
		shareFriendsCircle = publishParameter.isShareFriendsCircle;
		shareWeibo = publishParameter.isShareWeibo;
		musicId = publishParameter.musicid;
		musicTitle = publishParameter.musicTitle;
		captureCoverPath = publishParameter.mOutputVideoCoverPath;
		videoType = publishParameter.mVideoType;
		fromVideoId = publishParameter.fromvideoid;
		videoLength = publishParameter.videoLength;
	}

	/**
	 * Only the upload broadcast action is handled; a null context or intent is ignored.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("com.yixia.vcamera.upload.broadcast".equals(action)) {
				onUploadBroadcast(intent);
			}
		}
	};

	/**
	 * Receives every String posted on the default bus, on the main thread; only the finish string
	 * is acted on.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String type) {
		if (type.equals("finish_publish_fragment")) {
			AppConfig.isPublishing = false;
			publishFinished = true;
		}
	}

	/**
	 * Created without an explicit Looper, so it uses the looper of the thread that creates the
	 * fragment; message 1 carries progress in arg1, message 2 signals completion.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				progress = msg.arg1;
				onProgress(progress);
			} else if (msg.what == 2) {
				onUploadComplete();
			}
		}
	};

	private int progress = 0;
	private String extCoverPath;

	/**
	 * Logs success analytics: a general success, the source (mediaFrom 2 counts as draft, others
	 * as capture), and per-type events for video types 0, 1, 2, 4 and 9; the face-use events fire
	 * only when logged in.
	 */
	private void reportUploadStats() {
		int type = videoType;
		String musicId = this.musicId;
		AnalyticsEvent.logEvent(context, "qiniuUploadSuccess", "qiniuUploadSuccess");
		AnalyticsEvent.logEvent(context, "VideoCounts", "VideoCounts");

		if (mediaFrom == 2) {
			AnalyticsEvent.logEvent(context, "PublishVideo_Success_All",
					"PublishVideo_Success_fromDraft");
		} else {
			AnalyticsEvent.logEvent(context, "PublishVideo_Success_All",
					"PublishVideo_Success_fromCapture");
		}

		if (type == 0) {// 对嘴
			AnalyticsEvent.logEvent(context, "DuizuiUpload", "DuizuiUpload");
			AnalyticsEvent.logEvent(context, "UploadToxiaokaxiuSuccess", "对嘴");
			if (LoginManager.loggedInFlag) {
				AnalyticsEvent.logEvent(context, "UseFaceUVideo", "对嘴");
			}
		}
		if (type == 1) {// 发起合演
			AnalyticsEvent.logEvent(context, "InitiateRecordUpload", "InitiateRecordUpload");
			AnalyticsEvent.logEvent(context, "UploadToxiaokaxiuSuccess", "发起合演");
			if (LoginManager.loggedInFlag) {
				AnalyticsEvent.logEvent(context, "UseFaceUVideo", "发起合演");
			}
		}
		if (type == 2) {// 合演
			AnalyticsEvent.logEvent(context, "CooperateRecordUpload", "CooperateRecordUpload");
			AnalyticsEvent.logEvent(context, "UploadToxiaokaxiuSuccess", "合演");
			if (LoginManager.loggedInFlag) {
				AnalyticsEvent.logEvent(context, "UseFaceUVideo", "合演");
			}
		}
		if (type == 9) {
			AnalyticsEvent.logEvent(context, "HuangKaUpLoadSuccess", "HuangKaUpLoadSuccess");
		}

		switch (type) {
		case 4:
			AnalyticsEvent.logEvent(context, "VideoCounts_Types", "RecordNow");
			break;
		case 0:// 对嘴
			AnalyticsEvent.logEvent(context, "VideoCounts_Types", "LipSync");
			break;
		case 9:
			// Here type is 9, so the else branch logs MusicVideo.
			if (type == 4) {
				AnalyticsEvent.logEvent(context, "VideoCounts_Types", "RecordNow");
			} else if (type == 104) {
				AnalyticsEvent.logEvent(context, "VideoCounts_Types", "Upload");
			} else {
				AnalyticsEvent.logEvent(context, "VideoCounts_Types", "MusicVideo");
			}

			break;
		default:
			break;
		}
	}
}
