/*
 * run walks a fixed order: report the start, check the file, get or reuse the scid, then for each
 * remaining part ask for its block URL and PUT its bytes, then finish. After each step, save
 * records its result in the provider row before the next step, so upload_number counts the parts
 * that succeeded. A failing step calls fail once and returns, and nothing is retried here.
 * checkUpload stands apart and is called on its own.
 */
package com.yixia.upload.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.yixia.upload.api.S3UploadClient;
import com.yixia.upload.model.ApiRequest;
import com.yixia.upload.model.BlockUrlRequest;
import com.yixia.upload.model.DeleteUploadRequest;
import com.yixia.upload.model.FinishUploadRequest;
import com.yixia.upload.model.PartUploadResponse;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.util.Logger;

import java.io.File;

/**
 * Uploads one video file: creates the upload on the server (or goes on with the scid of an
 * earlier try), sends the parts not yet sent, each to the URL the server gives for it, then
 * finishes the upload. Progress goes to the request's progress callback (100 start, 101 percent,
 * 102 bytes/ms, 103 done with the cover path); a failure goes to its error listener with a
 * negative code, -203 when the task was stopped. The task row (by file path) keeps the scid and
 * the parts done, so a later try resumes.
 */
public class UploadTask implements Runnable {

    /** Part size when the server names none; a multiple of the 16 KB write buffer. */
    static final int DEFAULT_PART_SIZE = 128 * 1024;

    /**
     * One code per failing step, passed to the error listener with the elapsed ms; ERROR_STOPPED
     * also covers an exception thrown while the thread is interrupted.
     */
    static final int ERROR_NO_FILE = -101;
    static final int ERROR_CREATE = -102;
    static final int ERROR_BLOCK_URL = -103;
    static final int ERROR_PART = -104;
    static final int ERROR_FINISH = -105;
    static final int ERROR_EXCEPTION = -106;
    static final int ERROR_STOPPED = -203;

    private final PutObjectRequest request;
    private final Context context;
    private final ContentResolver resolver;
    private final String path;
    private final boolean really;

    /**
     * path names both the file to send and the provider row to update; really only appears in the
     * log line.
     */
    public UploadTask(PutObjectRequest request, Context context, ContentResolver resolver, String path, boolean really) {
        this.request = request;
        this.context = context;
        this.resolver = resolver;
        this.path = path;
        this.really = really;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        S3UploadClient client = new S3UploadClient();
        client.setListener(request.getProgressCallback());
        // Sent before the file check, so the start is reported even when the task fails at once.
        client.reportProgress(100, 0);
        File file = new File(path);
        if (!file.exists()) {
            fail(ERROR_NO_FILE, start);
            return;
        }
        try {
            String scid = request.getScid();
            int partSize = request.getPartSize();
            // Saving scid and part size right after creation lets a later try that loads them skip
            // creating a second upload.
            if (scid == null) {
                ApiRequest create = S3UploadClient.createUploadId(request, S3UploadClient.getOsName());
                if (!create.isSuccess() || create.data == null) {
                    fail(ERROR_CREATE, start);
                    return;
                }
                scid = create.data.optString("scid");
                partSize = create.data.optInt("part_size", DEFAULT_PART_SIZE);
                ContentValues values = new ContentValues();
                values.put("upload_scid", scid);
                values.put("upload_part_size", partSize);
                values.put("upload_really", 1);
                save(values);
            }
            // A stored size of 0, the column default, would make the part count below divide by
            // zero.
            if (partSize <= 0) {
                partSize = DEFAULT_PART_SIZE;
            }
            Logger.info("UploadTask", "upload " + path + " scid=" + scid + " resume=" + really + " from part " + request.getNumber());
            long length = file.length();
            int parts = (int) ((length + partSize - 1) / partSize);
            // Starts at the count of parts done: with number 1 and 131072-byte parts, the loop
            // sends part 2 from offset 131072 onward.
            for (int number = request.getNumber(); number < parts; number++) {
                // Checked once per part, so a stop takes effect only between parts.
                if (Thread.currentThread().isInterrupted()) {
                    fail(ERROR_STOPPED, start);
                    return;
                }
                long offset = (long) number * partSize;
                // The last part is shorter: 300000 bytes at 131072 per part gives part 3 with
                // 300000 - 262144 = 37856 bytes.
                UploadPartInfo part = new UploadPartInfo(number + 1, path, offset, Math.min(partSize, length - offset));
                BlockUrlRequest block = client.getBlockUrl(part, scid, part.getPartNumber());
                if (!block.isSuccess()) {
                    fail(ERROR_BLOCK_URL, start);
                    return;
                }
                PartUploadResponse response = client.putUploadPart(block, part, scid, null);
                if (response.httpCode != 200) {
                    fail(ERROR_PART, start);
                    return;
                }
                // Recorded after each successful part, so a rerun that loads upload_number begins
                // with the next part.
                ContentValues values = new ContentValues();
                values.put("upload_number", number + 1);
                values.put("upload_id", block.uploadId);
                save(values);
            }
            int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
            // Bytes per ms; Math.max keeps a run under 1 ms from dividing by zero. seconds
            // truncates, so a 900 ms run reports 0.
            float speed = length / (float) Math.max(1, System.currentTimeMillis() - start);
            FinishUploadRequest finish = client.finishUpload(scid, seconds, length, speed, request);
            if (!finish.isSuccess()) {
                fail(ERROR_FINISH, start);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("video_upload_status", 200);
            save(values);
            // Reached only after the finish call succeeds; the cover path goes out with code 103.
            request.getProgressCallback().onProgress(103, length, request.getThumbPath());
        } catch (Exception e) {
            Logger.error("UploadTask", "upload " + path, e);
            // An interrupt that surfaced as an exception still reports -203 while the thread's
            // interrupt flag stays set.
            fail(Thread.currentThread().isInterrupted() ? ERROR_STOPPED : ERROR_EXCEPTION, start);
        }
    }

    private void save(ContentValues values) {
        // Updates every row whose _data equals path; when none matches, nothing is written and
        // nothing is reported.
        resolver.update(UploaderProvider.CONTENT_URI, values, "_data=?", new String[]{path});
    }

    private void fail(int code, long start) {
        // Without an error listener the failure is dropped silently.
        if (request.getErrorListener() != null) {
            request.getErrorListener().onProgressChanged(code, System.currentTimeMillis() - start);
        }
    }

    /**
     * Waits the given ms, then drops the unfinished upload scid on the server, telling it how
     * long (s) and how far (bytes of file size) it went. Null when the call fails.
     */
    public static DeleteUploadRequest checkUpload(long waitMs, Context context, String scid, int uploadTime,
                                                  long uploadSize, long fileSize) {
        try {
            // Blocks the calling thread; an interrupt during the wait lands in the catch and
            // returns null without calling the server.
            Thread.sleep(waitMs);
            return S3UploadClient.deleteUpload(scid, uploadTime, uploadSize, fileSize);
        } catch (Exception e) {
            Logger.error("UploadTask", "checkUpload " + scid, e);
            return null;
        }
    }
}
