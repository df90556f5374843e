/*
 * Bound service that keeps video upload tasks as rows in UploaderProvider and runs them through a
 * single-thread executor, so at most one upload runs at a time. startUpload either inserts a new
 * row or updates the row already stored for the same video path, then passes it to submitUpload.
 * That method builds a PutObjectRequest whose progress and error callbacks write status back to
 * the provider and broadcast it. stopUploads discards the executor and rewrites the status of
 * active rows, and the next submit creates a fresh executor. The running and scanning flags are
 * shared with ScanRunnable, and UploadHandler runs markPendingUploads when a scan message arrives
 * while pendingScan is set.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.UploadLogger;
import com.yixia.upload.api.S3UploadClient;
import com.yixia.upload.task.UploadTask;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.util.Logger;
import com.yixia.upload.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UploaderService extends Service {

    /**
     * Returned from onBind, so in-process clients can call the service's public methods directly.
     */
    public class LocalBinder extends Binder {
        public UploaderService getService() {
            return UploaderService.this;
        }
    }

    /**
     * Set in onCreate; ScanRunnable reads it directly, and the callbacks check it for null before
     * use.
     */
    ContentResolver resolver;

    private final IBinder binder = new LocalBinder();

    private UploadLogger logger;

    private UploadHandler handler;

    /**
     * True from onCreate until onDestroy; ScanRunnable checks it before each row so a scan ends
     * soon after the service is destroyed.
     */
    volatile boolean running;

    /**
     * Cleared by UploadHandler whenever it handles a SCAN_UPLOADS message.
     */
    private volatile boolean scanScheduled;

    /**
     * ScanRunnable resets this to false when it finishes, whether it returns normally or throws.
     */
    volatile boolean scanning;

    /**
     * Read by UploadHandler to decide whether a SCAN_UPLOADS message should run
     * markPendingUploads.
     */
    private volatile boolean pendingScan;

    /**
     * Null until the first submitUpload, and set back to null by stopUploads, so readers copy it
     * or check it for null first.
     */
    private UploadExecutor executor;

    static final int SCAN_UPLOADS = 1;


    /**
     * Tracks each queued or running upload future by its video file path, so that a finished task
     * can be dropped and a failed task can be cancelled by path. All four methods lock on the
     * instance.
     */
    private static class UploadExecutor {
        private HashMap<String, Future<Runnable>> futures;

        private ExecutorService executor;

        private boolean shutdown = false;

        public UploadExecutor() {
            futures = new HashMap<String, Future<Runnable>>(6);
            executor = Executors.newSingleThreadExecutor();
        }

        public void submitTask(Runnable task, String key) {
            synchronized (this) {
                // Passing the task as the result makes the future yield the runnable itself. A
                // second submit for the same path replaces the map entry, and the earlier future
                // can then no longer be reached through cancelTask.
                futures.put(key, executor.submit(task, task));
            }

        }

        /**
         * Drops the finished path's future, then logs every key still tracked.
         */
        public synchronized void onTaskComplete(String url) {

            Logger.log("MM", "complete-----.url=" + url);
            if (futures.containsKey(url)) {
                Logger.log("MM", "containsKey=");
                futures.remove(url);
            }
            Set entrys = futures.entrySet();
            Iterator iterator = entrys.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Logger.log("MM", "key=" + entry.getKey());
            }
        }

        /**
         * cancel(true) interrupts the task if it is running and keeps it from starting if it is
         * still queued. Returns false when the path is not tracked, for example after
         * onTaskComplete has already removed it.
         */
        public synchronized boolean cancelTask(String url) {
            if (futures.containsKey(url)) {
                Future<Runnable> task = futures.get(url);
                task.cancel(true);
                futures.remove(url);
                return true;
            }
            return false;
        }

        /**
         * shutdownNow interrupts the running task and discards queued ones. The shutdown flag
         * turns later calls into no-ops, because a shut-down executor cannot be reused.
         */
        public void shutdownExecutor() {
            synchronized (this) {
                if (!shutdown) {
                    futures.clear();
                    executor.shutdownNow();
                    shutdown = true;
                }

            }
        }

    }


    /**
     * Holds the service through a weak reference so queued messages do not keep it alive. Messages
     * that arrive after the service has been collected are ignored.
     */
    private static class UploadHandler extends Handler {

        private WeakReference<UploaderService> serviceRef;

        private UploadHandler(UploaderService service) {
            serviceRef = new WeakReference<UploaderService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            UploaderService service = serviceRef.get();
            if (service != null) {
                if (msg.what == SCAN_UPLOADS) {
                    // The flag is cleared before pendingScan is checked, so another scan can be
                    // scheduled even if markPendingUploads finds nothing to do.
                    service.scanScheduled = false;
                    if (service.pendingScan) {
                        service.markPendingUploads();
                    }
                }
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        resolver = getContentResolver();

        logger = new UploadLogger("log_upload.log");


        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        running = true;
        handler = new UploadHandler(this);

        // No executor exists yet, so rows still in status 1, 4 or 2 from an earlier run are moved
        // to 3 instead of appearing active.
        stopUploads(true);
    }

    @Override
    public void onDestroy() {
        // Cleared before stopUploads so that a running ScanRunnable stops at its next row.
        running = false;
        stopUploads(true);
        super.onDestroy();
    }


    /**
     * Registers a video for upload, or resumes the existing task stored for the same video path.
     */
    public boolean startUpload(String key, String videoPath, String thumbPath, int duration, String suid, int uploadS3, String location, String locationText, String uploadThemeInfo,String weiboContent) {
        // The upload logger is reset on every call, even when the arguments are then rejected.
        logger.reset();
        Logger.log("UploaderService", "key=" + key + "-videoPath=" + videoPath + "-coverPath=" + thumbPath + "-duration=" + duration + "-suid=" + suid + "-targetStatus=" + uploadS3 + "-location=" + location + "-locationText=" + locationText + "-themeInfo=" + uploadThemeInfo);
        // Returns false with no database work when the key, video path or thumbnail path is empty.
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(videoPath) || StringUtils2.isEmpty(thumbPath)) {
            return false;
        }
        logger.write("start");
        Logger.log("UploaderService", "start");
        // Shares the service lock with stopUploads, so the lookup and the insert or update for a
        // path do not interleave with another start or a stop.
        synchronized (this) {
            // Tasks are matched by exact video path, and only the first matching row is used.
            Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI, new String[]{"key", "_data", "upload_id", "thumb", "duration", "created_time", "upload_scid", "upload_number", "_id",
                    "col_upload_target_status", "col_upload_status", "status", "upload_really", "col_upload_suid", "upload_part_size", "upload_base_storage","video_upload_status","image_upload_status","upload_send_weibo_content"}, "_data=?", new String[]{videoPath}, null);

            if (cursor.moveToFirst()) {
                String directoryPath;
                String oldUploadId = "";
                String scid = "";
                String _suid = "";


                directoryPath = cursor.getString(1);
                oldUploadId = cursor.getString(2);
                // The stored thumbnail replaces the caller's thumbPath, and the stored target
                // status later replaces uploadS3.
                thumbPath = cursor.getString(3);
                scid = cursor.getString(6);
                int number = cursor.getInt(7);
                long _id = cursor.getLong(8);
                // The current time replaces the stored created_time, so ScanRunnable measures age
                // from the latest restart.
                long createTime = System.currentTimeMillis();
                int oldUploadTargetStatus = cursor.getInt(cursor.getColumnIndex("col_upload_target_status"));
                int oldStatus = cursor.getInt(cursor.getColumnIndex("status"));
                int oldUploadStatus = cursor.getInt(cursor.getColumnIndex("col_upload_status"));
                int realeyUpload = cursor.getInt(cursor.getColumnIndex("upload_really"));
                int part_size = cursor.getInt(cursor.getColumnIndex("upload_part_size"));
                int videoUploadStatus = cursor.getInt(cursor.getColumnIndex("video_upload_status"));
                int picUploadStatus = cursor.getInt(cursor.getColumnIndex("image_upload_status"));
                _suid = cursor.getString(cursor.getColumnIndex("col_upload_suid"));
                String base_storage = cursor.getString(cursor.getColumnIndex("upload_base_storage"));
                uploadS3 = cursor.getInt(cursor.getColumnIndex("col_upload_target_status"));
                cursor.close();
                ContentValues values = new ContentValues();
                values.put("created_time", createTime);
                values.put("col_upload_suid", suid);
                values.put("col_upload_status", 0);
                values.put("upload_faild_show_dialog", 0);
                if(StringUtils2.isNotEmpty(uploadThemeInfo)){
                    values.put("upload_theme", uploadThemeInfo);
                }


                if (videoUploadStatus == 200) {
                    values.put("video_upload_status", 200);
                }
                if (picUploadStatus == 200) {
                    values.put("image_upload_status", 200);
                }

                // A paused or stopped row (status 3 or 2) is marked 4 in the update. The local
                // oldStatus keeps its old value for the branch below.
                if (oldStatus == 3 || oldStatus == 2) {
                    values.put("status", 4);
                }
                // Rows in status 0 are not updated, and they are only resubmitted through the
                // target-status branch below.
                if (oldStatus != 0) {
                    resolver.update(ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, _id), values, null, null);
                    Logger.log("UploaderService", "start...status:" + oldStatus + " uploadStatus:" + oldUploadStatus + " uploadTargetStatus:" + oldUploadTargetStatus + " realleyUpload:" + realeyUpload + " suid:" + _suid + " suid1:" + suid);
                }
                // Target status 3 resubmits with really set to true unless the row was already 4,
                // so a row stored with target 3 and status 2 goes here. Target 3 with status 4, or
                // any other target with a nonzero status, is queued with really set to false.
                if ((oldUploadTargetStatus == 3 && oldStatus != 4)) {
                    submitUpload(key, directoryPath, thumbPath, oldUploadId, duration, createTime, scid, number, true, part_size, base_storage, uploadS3,weiboContent);
                } else {
                    if (oldStatus != 0) {
                        queueUpload(key, directoryPath, thumbPath, oldUploadId, duration, createTime, scid, number, part_size, base_storage, uploadS3,weiboContent);
                    }

                }
            } else {
                // No row exists for this path, so a new task starts with zero parts and zero
                // upload status.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                ContentValues newTask = new ContentValues();
                newTask.put("key", key);
                newTask.put("duration", duration);
                newTask.put("_data", videoPath);
                newTask.put("upload_location", location == null ? "" : location);
                newTask.put("upload_location_text", locationText == null ? "" : locationText);
                newTask.put("thumb", thumbPath);
                newTask.put("col_upload_suid", suid);
                newTask.put("access_token", UploadConfig.getAccessToken());
                newTask.put("upload_number", 0);
                newTask.put("col_upload_status", 0);
                newTask.put("upload_complate_show_dialog", 0);
                newTask.put("upload_faild_show_dialog", 0);
                newTask.put("col_upload_target_status", uploadS3);
                newTask.put("upload_really", 0);
                newTask.put("upload_theme", uploadThemeInfo);
                newTask.put("upload_first", 0);

                newTask.put("image_upload_status", 0);
                // A failed insert is ignored, and the upload is still queued below.
                try {
                    resolver.insert(UploaderProvider.CONTENT_URI, newTask);

                } catch (Exception e) {
                }

                // A new task is queued only when some network is connected; otherwise the row
                // waits with no status set.
                if (isNetworkAvailable(getApplicationContext())) {
                    logger.write("start.uploadS3=");
                    // A null upload id and scid with 0 parts and part size tell the request that
                    // this is a fresh upload.
                    queueUpload(key, videoPath, thumbPath, null, duration, System.currentTimeMillis(), null, 0, 0, "", uploadS3,weiboContent);

                }
            }
        }
        // Returns true for any accepted arguments, even when submitUpload returned early because
        // Wi-Fi was off.
        return true;
    }




    /**
     * Shuts down the running uploads and resets the status of every active task.
     */
    public boolean stopUploads(boolean pause) {

        synchronized (this) {
            // The executor is shut down and dropped, so the next submitUpload builds a new one.
            if (executor != null) {
                executor.shutdownExecutor();
            }
            executor = null;
            boolean stopped = false;
            ContentValues values = new ContentValues();
            // A pause writes status 3; a stop writes status 2, the status markPendingUploads later
            // collects.
            if (pause) {
                values.put("status", 3);
            } else {
                values.put("status", 2);
            }
            try {
                // Only rows in status 1, 4 or 2 change. The result is true when at least one row
                // was updated, and false when there is no resolver or the update throws.
                if (resolver != null && resolver.update(UploaderProvider.CONTENT_URI, values, "status in (1,4,2)", null) > 0) {
                    stopped = true;
                }
            } catch (Exception e) {
            }
            return stopped;
        }
    }


    /**
     * Moves the current user's paused real uploads to status 3 and broadcasts each change.
     */
    public void markPendingUploads() {
        if (resolver != null) {
            // Selects the current suid's rows in status 2 whose upload_really flag is 1.
            Cursor cursor = resolver.query(UploaderProvider.CONTENT_URI, new String[]{"_data", "_id"}, "col_upload_suid = ? AND status = 2 AND upload_really =1 ", new String[]{UploadConfig.getSuid()}, null);
            if (cursor != null) {
                // The map is keyed by video path, so if two rows share a path only the last row's
                // id is updated.
                HashMap<String, Long> tasks = new HashMap<String, Long>();
                while (cursor.moveToNext()) {
                    tasks.put(cursor.getString(0), cursor.getLong(1));
                }
                // The cursor is closed before any updates are made, so no updates happen while the
                // query is still being read.
                cursor.close();
                Set<String> paths = tasks.keySet();
                for (String directory : paths) {
                    ContentValues values = new ContentValues();
                    values.put("status", 3);
                    if (resolver != null) {
                        resolver.update(ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, tasks.get(directory)), values, null, null);
                    }

                    // Listeners receive type -201 with status 3 for each moved path, the same
                    // broadcast action the upload callbacks use.
                    Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                    intent.putExtra("ext", 0);
                    intent.putExtra("type", -201);
                    intent.putExtra("path", directory);
                    intent.putExtra("status", 3);
                    sendBroadcast(intent);
                }
            }
        }
    }


    /**
     * Same as submitUpload with really set to false.
     */
    private void queueUpload(String key, String videoPath, String thumbPath, String uploadId, int userTime, long createTime, String scid, int number, int partSize, String base_storage, final int uploadS3,String shareTitle) {
        submitUpload(key, videoPath, thumbPath, uploadId, userTime, createTime, scid, number, false, partSize, base_storage, uploadS3,shareTitle);
    }


    private void submitUpload(final String key, final String filePath, final String thumbPath, final String uploadId, final int userTime, final long createTime, final String scId, int number, boolean really, int partSize, String base_storage, int uploadS3,String shareTitle) {
        // Returns silently unless Wi-Fi is connected or the configured network mode is 1, so the
        // row keeps whatever status the caller wrote.
        if (!isWifiConnected() && UploadConfig.getUploadNetworkMode() != 1) {
            return;
        }

        // Single-element selection array reused by both callbacks to update every row with this
        // video path.
        final String[] playeradges = new String[]{filePath};
        // Created lazily because stopUploads sets the field to null.
        if (executor == null) {
            executor = new UploadExecutor();
        }

        PutObjectRequest por = new PutObjectRequest(key, filePath, createTime, uploadS3);
        por.setDuration(userTime);
        por.setThumbPath(thumbPath);
        por.setNumber(number);
        por.setPartSize(partSize);
        por.setBaseStorage(base_storage);

        por.setShareTitle(shareTitle);
        // A null upload id or an empty scid leaves the request's own default in place.
        if (uploadId != null) {
            por.setUploadId(uploadId);
        }
        if (scId != null && !scId.equals("")) {
            por.setScid(scId);
        }

        // Each report becomes a broadcast and a provider update for this path, and the update runs
        // even when a type put nothing into values.
        S3UploadClient.ProgressCallback progressCallback = new S3UploadClient.ProgressCallback() {

            @Override
            public boolean onProgress(int type, long ext, Object obj) {
                ContentValues values = new ContentValues();
                Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                intent.putExtra("type", type);
                intent.putExtra("path", filePath);
                intent.putExtra("ext", ext);
                // Copied to a local because stopUploads on another thread can set the field to
                // null between the check and the use.
                UploadExecutor current = executor;
                if (current != null) {
                    intent.putExtra("size", current.futures.size());
                }

                // Types 100 and 104 only set the broadcast status; 101 and 102 also store status 1
                // with the percent or the upload rate.
                switch (type) {
                    case 100:
                        intent.putExtra("status", 1);
                        break;

                    case 101:
                        values.put("status", 1);
                        values.put("percent", ((int) ext));
                        intent.putExtra("status", 1);
                        break;

                    case 102:
                        values.put("status", 1);
                        values.put("upload_rate", ((int) ext));
                        intent.putExtra("upload_rate", (int) ext);
                        intent.putExtra("status", 1);
                        break;

                    case 103:
                        // The recursive call first records and broadcasts 100 percent with status
                        // 1, and then this call writes the final status 0.
                        onProgress(101, 100, null);
                        values.put("status", 0);
                        intent.putExtra("status", 0);
                        if(obj!=null){
                            intent.putExtra("upload_thumb",obj.toString());
                        }
                        // Drops the finished task's future, so the size extra in later broadcasts
                        // no longer counts it.
                        if(executor!=null) {
                            executor.onTaskComplete(filePath);
                        }
                        break;
                    case 104:
                        intent.putExtra("status", 1);
                        break;

                    case 107:
                        intent.putExtra("upload_number", 0);
                        break;
                }
                // Type 104 is stored but never broadcast.
                if(type!= 104) {
                    sendBroadcast(intent);
                }

                if (resolver != null) {
                    resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", playeradges);
                }


                return true;
            }
        };

        // Error code -203 stores status 2, which markPendingUploads can later move to 3; every
        // other code stores status 3 directly.
        por.setErrorListener(new S3UploadClient.ProgressListener() {
            @Override
            public boolean onProgressChanged(int statusCode, long time) {
                Logger.log("UploaderService", "Uploader onError: " + statusCode + ", " + time + ", " + filePath);
                Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                intent.putExtra("ext", time);
                intent.putExtra("type", statusCode);
                intent.putExtra("path", filePath);
                ContentValues values = new ContentValues();
                switch(statusCode) {
                    case -203:
                        values.put("status",2);
                        intent.putExtra("status", 2);
                        break;
                    default:
                        values.put("status", 3);
                        intent.putExtra("status", 3);
                }
               values.put("upload_faild_show_dialog", 0);

               if (resolver != null) {
                    resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", playeradges);
                }
                sendBroadcast(intent);
                    // Removes the path's future and cancels it with interruption, which may hit
                    // the task that is reporting the error.
                    if(executor!=null) {
                        executor.cancelTask(filePath);
                    }

                return true;
            }
        });

        por.setProgressCallback(progressCallback);
        Logger.log("[UploaderService]", "uploadS3...submit.... ,startTime = " + createTime);
        Logger.log("Thread","S3.Thread.id="+ Thread.currentThread().getId());
        // The file path is the key that onTaskComplete and cancelTask later use.
        executor.submitTask(new UploadTask(por, getApplicationContext(), resolver, filePath, really), filePath);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Checks only the Wi-Fi network; mobile data does not count here.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns true when any network of any type is connected. A missing service, a null array or
     * an exception all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // get all network info
            try {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info == null) {
                    return false;
                }
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) { // if exist one available!
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
