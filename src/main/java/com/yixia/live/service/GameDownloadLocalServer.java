/*
 * An Android service that, for each start command, reads an identity, a zip URL and a game app id
 * from the intent and installs that game's package under the app's storage directory on a worker
 * thread. The worker thread builds a per-game folder and checks that it stays inside the storage
 * directory. It then calls downloadAndExtract, which downloads "<identity>.zip" only when neither
 * the extracted folder nor the zip exists. After a successful download it unzips the package into
 * "<identity>" and stores that folder's path under the preference key "filePath". isWithin
 * compares canonical paths so that neither folder can resolve outside its base.
 */
package com.yixia.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yixia.base.prefs.PreferenceHelper;

import java.io.File;
import java.io.IOException;

import tv.garvoza.base.network.DownloadListener;
import tv.garvoza.base.network.DownloadRequest;
import tv.garvoza.base.util.StorageUtil;
import tv.garvoza.base.util.UnzipUtil;

/**
 * 游戏下载
 */

public class GameDownloadLocalServer extends Service {

    private String identity;
    private String zipUrl;
    private String gameAppid;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base class's restart mode. A sticky restart can deliver a null intent, which
        // is stopped below without any work.
        int i = super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            stopSelf(startId);
            return i;
        }
        identity = intent.getStringExtra("identity");
        zipUrl = intent.getStringExtra("zipUrl");
        gameAppid = intent.getStringExtra("gameAppid");
        // Each command gets its own thread, and that thread stops the service with this startId.
        downloadInBackground(startId);
        return i;
    }

    private void downloadInBackground(final int startId) {
        // This command's game: a later command may change the fields before the thread runs.
        final String identity = this.identity, zipUrl = this.zipUrl, gameAppid = this.gameAppid;
        new Thread() {
            @Override
            public void run() {
                StorageUtil storageUtil = new StorageUtil();
                // A null app id still yields a folder literally named "null".
                File parentFile = new File(storageUtil.getStorageDir(GameDownloadLocalServer.this), "/" + gameAppid + "/");
                // The "." base canonicalizes to the storage directory itself. An app id such as
                // "../x" resolves to a sibling folder, so that command is stopped instead.
                if (!isWithin(new File(storageUtil.getStorageDir(GameDownloadLocalServer.this), "."), parentFile)) {
                    stopSelf(startId);
                    return;
                }
                if (!parentFile.exists()) { //如果不存在游戏存储文件夹，创建
                    if (!parentFile.mkdirs()) {
                        return;
                    }
                }
                //判断本地包路径是否有效
                String filePath = parentFile.getPath();
                // The download runs only when this lookup returns non-empty text.
                if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString("filePath", filePath))) {
                    downloadAndExtract(filePath, identity, zipUrl);
                }
                stopSelf(startId);
            }
        }.start();
    }

    /**
     * 下载游戏
     */
    private synchronized void downloadAndExtract(String filePath, String identity, final String zipUrl) {
        // The method is synchronized, so the threads of concurrent commands on this service check
        // and create files one at a time.
        try {
            final File unzipFile = new File(filePath, identity);
            // Guards against an identity such as "../a" that would place the package outside the
            // game folder.
            if (!isWithin(new File(filePath), unzipFile)) {
                return;
            }
            // An existing folder counts as already extracted, so only its path is recorded.
            if (unzipFile.exists()) {
                PreferenceHelper.getInstance().putString("filePath", unzipFile.getPath());
            } else {
                final File temp = new File(unzipFile.getPath() + ".zip");//下载的压缩包文件
                //文件不存在时才下载
                if (!temp.exists()) {
                    final UnzipUtil unzipUtil = new UnzipUtil();//解压文件
                    //下载文件
                    new DownloadRequest() {
                        @Override
                        public String getRequestUrl() {
                            return zipUrl;
                        }
                    }.download(null, temp, new DownloadListener() {
                        @Override
                        public void onTotalSize(long total) {

                        }

                        @Override
                        public void onProgressChanged(long transferredBytes) {

                        }

                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // Unzips only when the target directory exists or could be
                                // created. Otherwise the zip is left on disk and no path is saved.
                                if (unzipFile.exists() || unzipFile.mkdirs()) {
                                    unzipUtil.unzip(temp.getPath(), unzipFile);
                                    PreferenceHelper.getInstance().putString("filePath", unzipFile.getPath());
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with base /s, target /s/g gives true and /sx gives false, because the prefix
     * carries a trailing separator. Any IOException from canonicalization is treated as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
