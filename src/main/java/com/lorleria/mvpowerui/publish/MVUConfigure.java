/*
 * Holds the process-wide media configuration, built once through the nested Builder and read
 * afterwards via getInstance(), which throws until build() has run. Builder collects optional
 * settings as nullable wrappers and resolves overlapping ones: a shared output folder, a uniform
 * frame size and a shared minimum duration. It passes them to the private constructor, which
 * validates the required ones and fills defaults. build() then configures the underlying engine
 * with camera, beauty and record settings, initializes the download library and hands beauty
 * parameters to ServiceHub. Only the frame sizes and camera preview size can be changed after
 * creation.
 */
package com.lorleria.mvpowerui.publish;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorleria.effect.sensetime.BeautyEngineFactory;
import com.lorleria.downloadlibrary.DownloadConfig;
import com.lorleria.downloadlibrary.DownloadException;
import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerui.dataservice.cache.BeautyParams;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.publish.external_impl.MVUSupportCenter;

public class MVUConfigure {
	/**
	 * Set only by Builder.build(); a second build() throws instead of replacing it.
	 */
	private static MVUConfigure INSTANCE;
	private Context mApplicationContext;
	private MVUSupportCenter mSupportCenter;
	private String mAppKey;
	private String mAppSecret;
	private String mChannel;
	private String mRecordFolderPath;
	private String mImportOutputFolderPath;
	private boolean mIsWithoutMusicStore;
	private String mSaveFolderPath;
	private MVESize mOutputFrameSize;
	private MVESize mOutputFrameCostarLRSize;
	private MVESize mImportOutputMaxFrameSize;
	private int mImportVideoMinDurationMS;
	private int mImportVideoMaxDurationMS;
	private float mJpegCompressQuality;
	private boolean mShowPermissionDialog;
	private int mOriginalMaxRecordDuration;

	private int mRecordOutputVideoMinDurationMS;

	/**
	 * Throws rather than returning null, so any caller reached before Builder.build() fails with
	 * an MVEException.
	 */
	public static MVUConfigure getInstance() throws MVEException {
		if (INSTANCE == null) {
			throw new MVEException("MVUConfigure has not been created");
		} else {
			return INSTANCE;
		}
	}

	public Context getApplicationContext() {
		return mApplicationContext;
	}

	public MVUSupportCenter getSupportCenter() {
		return mSupportCenter;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getRecordFolderPath() {
		return mRecordFolderPath;
	}

	public String getImportOutputFolderPath() {
		return mImportOutputFolderPath;
	}

	public boolean isWithoutMusicStore() {
		return mIsWithoutMusicStore;
	}

	public String getSaveFolderPath() {
		return mSaveFolderPath;
	}

	public MVESize getOutputFrameSize() {
		return mOutputFrameSize;
	}

	public MVESize getOutputFrameCostarLRSize() {
		return mOutputFrameCostarLRSize;
	}

	/**
	 * Applies one size to both the output frames and the engine camera preview; a null or
	 * zero-sized value is ignored by the output setter but still forwarded to the preview setter.
	 */
	public void setUniformFrameSize(MVESize frameSize){
		setOutputFrameSize(frameSize);
		setCameraPreviewSize(frameSize);
	}

	public void setOutputFrameSize(MVESize outputFrameSize) {
		// Null or zero-sized values are silently ignored and the previous size is kept; e.g.
		// passing 0x944 leaves a default 528x944 in place.
		if (null != outputFrameSize && 0 != outputFrameSize.getWidth() && 0 != outputFrameSize.getHeight()) {
			mOutputFrameSize = outputFrameSize;
		}
	}

	public void setOutputFrameCostarLRSize(MVESize outputFrameCostarLRSize) {
		// Same rule as the output frame size: a null, zero-width or zero-height value leaves the
		// current size unchanged.
		if (null != outputFrameCostarLRSize && 0 != outputFrameCostarLRSize.getWidth()
				&& 0 != outputFrameCostarLRSize.getHeight()) {
			mOutputFrameCostarLRSize = outputFrameCostarLRSize;
		}
	}

	public MVESize getImportOutputMaxFrameSize() {
		return mImportOutputMaxFrameSize;
	}

	public int getImportVideoMinDurationMS() {
		return mImportVideoMinDurationMS;
	}

	public int getImportVideoMaxDurationMS() {
		return mImportVideoMaxDurationMS;
	}

	public int getRecordOutputVideoMinDurationMS() {
		return mRecordOutputVideoMinDurationMS;
	}

	/**
	 * If the engine configuration throws MVEException, the error is only printed and the call
	 * returns normally without applying the size.
	 */
	public void setCameraPreviewSize(MVESize mCameraPreviewSize) {
		try {
			MVEConfigure.getInstance().setCameraPreviewSize(mCameraPreviewSize);
		} catch (MVEException e) {
			e.printStackTrace();
		}
	}

	public float getJpegCompressQuality() {
		return mJpegCompressQuality;
	}

	public boolean needShowPermissionDialog() {
		return mShowPermissionDialog;
	}

	public int getOriginalMaxRecordDuration() {
		return mOriginalMaxRecordDuration;
	}

	/**
	 * Boxed nullable parameters mean "not set" and receive defaults here; withoutMusicStore is
	 * unboxed directly, so a null there would throw NullPointerException.
	 */
	private MVUConfigure(@NonNull Context applicationContext, @NonNull MVUSupportCenter supportCenter,
						 @NonNull String appKey, @NonNull String appSecret, @Nullable String channel,
						 @Nullable String recordFolderPath, @Nullable String importOutputFolderPath,
						 @Nullable String saveFolderPath, @Nullable MVESize outputFrameSize,
						 @Nullable MVESize importOutputMaxFrameSize, @Nullable Integer importVideoMinDurationMS,
						 @Nullable Integer importVideoMaxDurationMS, @Nullable Integer recordOutputVideoMinDurationMS,
						 @Nullable Float jpegCompressQuality, @Nullable Boolean showPermissionDialog,
						 @Nullable Boolean withoutMusicStore,@Nullable Integer originalMaxRecordDuration) throws
			MVEException {
		// Context, support center and a non-empty app key and secret are required; every other
		// parameter is optional.
		if (applicationContext == null || supportCenter == null
				|| StringUtils2.isNullOrEmpty(appKey) || StringUtils2.isNullOrEmpty(appSecret)) {
			throw new MVEException("MVUConfigure create parameter invalid!");
		}

		// The default root is computed only when at least one of the three folders is null or
		// empty, as external storage, then package name, then "/powerv". It is shared by every
		// missing folder.
		String defaultRootFolder = null;
		if (StringUtils2.isNullOrEmpty(recordFolderPath) || StringUtils2.isNullOrEmpty(importOutputFolderPath)
				|| StringUtils2.isNullOrEmpty(saveFolderPath)) {
			defaultRootFolder = MediaUtils.joinPath(Environment.getExternalStorageDirectory()
							.getAbsolutePath(),
					applicationContext.getPackageName() + "/powerv");
		}

		mApplicationContext = applicationContext;
		mSupportCenter = supportCenter;
		mAppKey = appKey;
		mAppSecret = appSecret;
		mChannel = channel;
		mRecordFolderPath = StringUtils2.isNullOrEmpty(recordFolderPath) ? defaultRootFolder : recordFolderPath;
		mImportOutputFolderPath = StringUtils2.isNullOrEmpty(importOutputFolderPath) ? defaultRootFolder : importOutputFolderPath;
		mSaveFolderPath = StringUtils2.isNullOrEmpty(saveFolderPath) ? defaultRootFolder : saveFolderPath;

		// A null or zero-sized frame size falls back to 528x944.
		if (outputFrameSize == null || outputFrameSize.getWidth() == 0 || outputFrameSize.getHeight() == 0) {
			outputFrameSize = new MVESize(528, 944);
		}
		mOutputFrameSize = outputFrameSize;

		// Must follow the frame size default, so an unset import max size inherits the resolved
		// output size, e.g. 528x944.
		mImportOutputMaxFrameSize = importOutputMaxFrameSize != null ? importOutputMaxFrameSize : mOutputFrameSize;

		// Defaults: JPEG quality 0.9, import clips 3000 to 60000 ms, recorded output at least 3000
		// ms, permission dialog shown and original max record 15000 ms. Supplied values are stored
		// without range checks.
		mJpegCompressQuality = jpegCompressQuality == null ? 0.9f : jpegCompressQuality;
		mImportVideoMinDurationMS = importVideoMinDurationMS == null ? 3 * 1000 : importVideoMinDurationMS;
		mImportVideoMaxDurationMS = importVideoMaxDurationMS == null ? 60 * 1000 : importVideoMaxDurationMS;
		mRecordOutputVideoMinDurationMS = recordOutputVideoMinDurationMS == null ? 3 * 1000 :
				recordOutputVideoMinDurationMS;
		mShowPermissionDialog = showPermissionDialog == null ? true : showPermissionDialog;
		mOriginalMaxRecordDuration = originalMaxRecordDuration == null ? 15*1000 : originalMaxRecordDuration;
		mIsWithoutMusicStore = withoutMusicStore;
	}

	/**
	 * Collects settings; unset optional values stay null so the constructor can tell "not set"
	 * from a given value.
	 */
	public static class Builder {
		private Context mApplicationContext;
		private MVUSupportCenter mSupportCenter;
		private String mAppKey;
		private String mAppSecret;
		private String mChannel;
		private String mRecordFolderPath;
		private String mImportOutputFolderPath;
		private String mSaveFolderPath;
		private MVESize mUniformFrameSize;
		private MVESize mOutputFrameSize;
		private MVESize mImportOutputMaxFrameSize;
		private Integer mImportVideoMinDurationMS;
		private Integer mImportVideoMaxDurationMS;
		private Integer mRecordOutputVideoMinDurationMS;
		/**
		 * Fallback for both the import and the record minimum duration when their own values are
		 * not set.
		 */
		private Integer mOutputVideoMinDurationMS;
		/**
		 * When non-empty, overrides the record, import and save folders alike.
		 */
		private String mOutputFolderPath;
		private Float mJpegCompressQuality;
		private Boolean mShowPermissionDialog;
		private Integer mOriginalMaxRecordDuration;
		private  String mDownloadCacheRootFolderPath;
		private MVECameraSetting mCameraSetting;
		private boolean mIsWithoutMusicStore;



		public Builder(@NonNull Context applicationContext, @NonNull MVUSupportCenter supportCenter,
					   @NonNull String appKey, @NonNull String appSecret) {
			mApplicationContext = applicationContext;
			mSupportCenter = supportCenter;
			mAppKey = appKey;
			mAppSecret = appSecret;
		}

		public Builder channel(String channel) {
			mChannel = channel;
			return this;
		}

		public Builder outputFolderPath(String outputFolderPath) {
			mOutputFolderPath = outputFolderPath;
			return this;
		}

		public Builder recordFolderPath(String recordFolderPath) {
			mRecordFolderPath = recordFolderPath;
			return this;
		}

		public Builder importFolderPath(String importOutputFolderPath) {
			mImportOutputFolderPath = importOutputFolderPath;
			return this;
		}

		public Builder saveFolderPath(String saveFolderPath) {
			mSaveFolderPath = saveFolderPath;
			return this;
		}

		public Builder outputFrameSize(MVESize outputFrameSize) {
			mOutputFrameSize = outputFrameSize;
			return this;
		}

		/**
		 * Stores the import output max frame size; left null, the constructor uses the resolved
		 * output frame size.
		 */
		public Builder importUsingOutputFrameSize(MVESize importOutputMaxFrameSize) {
			mImportOutputMaxFrameSize = importOutputMaxFrameSize;
			return this;
		}

		public Builder importVideoMinDuration(int minDurationMS) {
			mImportVideoMinDurationMS = minDurationMS;
			return this;
		}

		public Builder importVideoMaxDuration(int maxDurationMS) {
			mImportVideoMaxDurationMS = maxDurationMS;
			return this;
		}

		public Builder recordOutputVideoMinDuration(int minDurationMS) {
			mRecordOutputVideoMinDurationMS = minDurationMS;
			return this;
		}

		public Builder outputVideoMinDuration(int minDurationMS) {
			mOutputVideoMinDurationMS = minDurationMS;
			return this;
		}

		/**
		 * The annotation only flags values outside 0.5 to 1.0 to lint; the value itself is stored
		 * unchecked.
		 */
		public Builder jpegCompressQuality(@FloatRange(from = (double) 0.5f, to = (double) 1.0f) float quality) {
			mJpegCompressQuality = quality;
			return this;
		}

		public Builder cameraSetting(MVECameraSetting setting) {
			mCameraSetting = setting;
			return this;
		}

		public Builder withoutMusicStore(boolean withoutStore) {
			mIsWithoutMusicStore = withoutStore;
			return this;
		}

		public Builder showPermissionDialog(boolean needShow) {
			mShowPermissionDialog = needShow;
			return this;
		}

		public Builder originalMaxRecordDuration(int durationMS) {
			mOriginalMaxRecordDuration = durationMS;
			return this;
		}

		/**
		 * Left empty, build() lets the download library choose its default root from the
		 * application context.
		 */
		public Builder downloadCacheRootFolderPath(String downloadCacheRootFolderPath) {
			mDownloadCacheRootFolderPath = downloadCacheRootFolderPath;
			return this;
		}

		/**
		 * Used as the output frame size only when outputFrameSize is unset, and as the camera
		 * setting only when cameraSetting is unset.
		 */
		public Builder uniformFrameSize(MVESize uniformSize) {
			mUniformFrameSize = uniformSize;
			return this;
		}

		/**
		 * Order matters: INSTANCE is assigned first because the record setting below reads it
		 * through getInstance(). The engine and download library are configured next, and beauty
		 * params are registered last.
		 */
		public MVUConfigure build() throws MVEException {
			if (INSTANCE != null) {
				throw new MVEException("MVUConfigure already created");
			}

			// Worked example: outputFolderPath("/a") with recordFolderPath("/b") passes "/a" for
			// all three folders. Setting only outputVideoMinDuration(5000) passes 5000 as both
			// import and record minimum; with neither set, the constructor uses 3000.
			INSTANCE = new MVUConfigure(mApplicationContext, mSupportCenter, mAppKey, mAppSecret, mChannel,
					StringUtils2.isNullOrEmpty(mOutputFolderPath) ?
							mRecordFolderPath :
							mOutputFolderPath,
					StringUtils2.isNullOrEmpty(mOutputFolderPath) ?
							mImportOutputFolderPath:
							mOutputFolderPath,
					StringUtils2.isNullOrEmpty(mOutputFolderPath) ?
							mSaveFolderPath :
							mOutputFolderPath,

					mOutputFrameSize == null ? mUniformFrameSize : mOutputFrameSize, mImportOutputMaxFrameSize,
					mImportVideoMinDurationMS == null ? mOutputVideoMinDurationMS : mImportVideoMinDurationMS,
					mImportVideoMaxDurationMS,
					mRecordOutputVideoMinDurationMS == null ? mOutputVideoMinDurationMS :
							mRecordOutputVideoMinDurationMS,
					mJpegCompressQuality, mShowPermissionDialog, mIsWithoutMusicStore,mOriginalMaxRecordDuration);
			BeautyParams params = new BeautyParams(mApplicationContext);
			BeautyEngineFactory factory = new BeautyEngineFactory();
			MVEConfigure.Builder builder = new MVEConfigure.Builder(factory);
			// An explicit camera setting wins; otherwise the uniform size builds one; with
			// neither, no camera setting is given to the engine builder.
			if(mCameraSetting != null) {
				builder.cameraSetting(mCameraSetting);
			}else if(mUniformFrameSize != null){
				builder.cameraSetting(new MVECameraSetting(1,mUniformFrameSize.getWidth(),mUniformFrameSize.getHeight()));
			}

			// Reads the resolved values from INSTANCE, so defaults such as 528x944 and the default
			// record folder reach the engine.
			builder.faceBeautyParameters(params.getFilter())
					.recordSetting(new MVERecordSetting(getInstance().getOutputFrameSize().getWidth(),
							getInstance().getOutputFrameSize().getHeight(),
							getInstance().getRecordFolderPath()))
					.supportGhostImage(false)
					.recordApplyFilter(true)
					.beforeFilter(true)
					.build();
			// A DownloadException is rethrown as an MVEException carrying only a fixed message.
			try {
				DownloadConfig.Builder downloadBuilder = new DownloadConfig.Builder();
				if(StringUtils2.isNullOrEmpty(mDownloadCacheRootFolderPath)){
					downloadBuilder.defaultDownloadRootFolder(mApplicationContext);
				}else{
					downloadBuilder.customDownloadRootFolder(mDownloadCacheRootFolderPath);
				}
				downloadBuilder.build();
			} catch (DownloadException e) {
				throw new MVEException("download lib init failed");
			}
            // Runs last, so beauty params are registered only after both engine and download setup
            // have succeeded.
            ServiceHub.getInstance().setBeautyParams(params);
			return INSTANCE;
		}

	}
}
