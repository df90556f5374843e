/*
 * Removes provider rows for the current suid whose target status is 3 once the server confirms
 * them: each row's scid, age, clip size and file size go to UploadTask.checkUpload, and the row is
 * deleted when the returned request reports success. The service field must be set before run, and
 * the loop stops early once the service's running flag clears.
 */
package com.yixia.upload.service;

import android.content.ContentUris;
import android.database.Cursor;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.task.UploadTask;
import com.yixia.upload.model.DeleteUploadRequest;
import com.yixia.upload.provider.UploaderProvider;

import java.io.File;

class ScanRunnable implements Runnable {
    UploaderService service;

    @Override
    public void run() {
        try {
            if (service.resolver != null) {
                Cursor cursor = service.resolver.query(UploaderProvider.CONTENT_URI, new String[]{"_id", "upload_scid", "created_time", "upload_number", "_data"}, "col_upload_suid = ? AND col_upload_target_status = 3", new String[]{UploadConfig.getSuid()}, null);
                if (cursor != null) {
                    while (cursor.moveToNext() && service.running) {
                        long _id = cursor.getLong(0);
                        String scid = cursor.getString(1);
                        // Age in whole seconds since the row's created_time, e.g. a row created
                        // 90500 ms ago gives 90.
                        int duration = (int) ((System.currentTimeMillis() - cursor.getLong(2)) / 1000);
                        // The stored part count is scaled by 128 KiB, so 3 parts give 393216
                        // bytes.
                        long clip = cursor.getInt(3) * 128 * 1024;
                        String path = cursor.getString(4);
                        // File.length returns 0 when the file no longer exists, so a missing video
                        // is reported with size 0.
                        long size = new File(path).length();
                        DeleteUploadRequest deleteUploadRequest = UploadTask.checkUpload(1000L, service.getApplicationContext(), scid, duration, clip, size);
                        if (deleteUploadRequest != null) {
                            if (deleteUploadRequest.isSuccess() && service.resolver != null) {
                                service.resolver.delete(ContentUris.withAppendedId(UploaderProvider.CONTENT_URI, _id), null, null);
                            }
                        }
                    }
                    cursor.close();
                }
            }
        } finally {
            // Runs even when the query or checkUpload throws, so the service can start another
            // scan.
            service.scanning = false;
        }

    }
}
