/*
 * Immutable set of options for saving an edited video: output video path, quality mode, optional
 * watermark, and optional still and animated thumbnail paths, all fixed in the constructor.
 */
package com.lorleria.mvpowerui.publish;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEWaterMarkInfo;

public class MVUSaveSetting {
	public static int QUALITY_MODE_STANDARD = 1;

	private String mOutputVideoFilePath;
	/**
	 * Compared against constants such as QUALITY_MODE_STANDARD (1); other values are stored as
	 * given.
	 */
	private int mQualityMode;
	private MVEWaterMarkInfo mWaterMarkInfo;
	private String mOutputThumbFilePath;
	private String mOutputAnimateThumbFilePath;

	public String getOutputVideoFilePath() {
		return mOutputVideoFilePath;
	}

	public int getQualityMode() {
		return mQualityMode;
	}

	public MVEWaterMarkInfo getWaterMarkInfo() {
		return mWaterMarkInfo;
	}

	public String getOutputThumbFilePath() {
		return mOutputThumbFilePath;
	}

	public String getOutputAnimateThumbFilePath() {
		return mOutputAnimateThumbFilePath;
	}

	/**
	 * The watermark and both thumbnail paths may be null; all values are stored as given, without
	 * checks.
	 */
	public MVUSaveSetting(@NonNull String outputVideoFilePath, int qualityMode, @Nullable MVEWaterMarkInfo waterMarkInfo,
						  @Nullable String outputThumbFilePath, @Nullable String outputAnimateThumbFilePath) {
		mOutputVideoFilePath = outputVideoFilePath;
		mQualityMode = qualityMode;
		mWaterMarkInfo = waterMarkInfo;
		mOutputThumbFilePath = outputThumbFilePath;
		mOutputAnimateThumbFilePath = outputAnimateThumbFilePath;
	}
}
