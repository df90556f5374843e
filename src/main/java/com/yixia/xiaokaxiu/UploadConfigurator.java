/*
 * Configures the upload library at app start and then starts its background service. init runs
 * configureUploader, which sets the app type, the "upload" and "temp_upload" directories, the
 * debug flag, the app id and the S3 client's OS name. It then sets the secret key, channel and
 * package name through configureAppInfo. startService runs only after all of these static settings
 * are made.
 */
package com.yixia.xiaokaxiu;

import android.app.Application;
import android.content.Intent;

import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.api.S3UploadClient;
import com.yixia.upload.service.UploaderService;

public class UploadConfigurator {
	private static String uploadKey = "YOUR_UPLOAD_SECRET_KEY";

	public static void init(Application application, boolean debugable) {
		initAndStartService(application, debugable);
	}

	private static void initAndStartService(Application application,
			boolean debugable) {
		configureUploader(application, debugable);

		application.startService(new Intent(application, UploaderService.class));
	}

	private static void configureUploader(Application application,
			boolean debugable) {
		UploadConfig.setAppType(1);
		UploadConfig.setUploadDir(FileUtils2.getDirPath(application, "upload"));
		UploadConfig.setTempDir(FileUtils2.getDirPath(application, "temp_upload"));
		UploadConfig.setDebug(debugable);
		UploadConfig.init(application,
				"YOUR_UPLOAD_APP_ID");

		S3UploadClient.setOsName("android");

		configureAppInfo(application);
	}

	private static void configureAppInfo(Application application) {
		UploadConfig.setSecretKey(getUploadKey());
		UploadConfig.setChannel("guanfang");
		UploadConfig.setPackageName("tv.garvoza.live");
	}

	private static String getUploadKey() {
		return uploadKey;
	}

}
