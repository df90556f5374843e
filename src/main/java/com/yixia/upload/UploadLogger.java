/*
 * Appends time-stamped lines to a named file in UploadConfig's upload folder, sends each line to
 * Logger too, and reset deletes that file. getScid instead reads the upload_scid column of the
 * upload provider's task row whose _data equals the path.
 */
package com.yixia.upload;

import android.database.Cursor;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A plain text log of the upload steps in the upload folder (when one is set); every line also
 * goes to the Android log.
 */
public class UploadLogger {

    private final String fileName;

    public UploadLogger(String fileName) {
        this.fileName = fileName;
    }

    /** Empties the log file. */
    public void reset() {
        // Deletes rather than truncates; the next write creates the file again.
        File file = file();
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public void write(String line) {
        Logger.log("UploadLogger", line);
        File file = file();
        if (file == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // The file is opened in append mode and closed for each line. Each line is epoch
            // milliseconds, a space, then the text.
            writer = new FileWriter(file, true);
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            Logger.error("UploadLogger", "write", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File file() {
        String dir = UploadConfig.getUploadDir();
        // With no upload folder set, lines go to the Android log only.
        if (dir == null) {
            return null;
        }
        // mkdirs runs every time, so a deleted folder is made again before writing.
        new File(dir).mkdirs();
        return new File(dir, fileName);
    }

    /**
     * The scid the server gave the upload of the video at path, as its task row keeps it; null
     * when there is no such row.
     */
    public static String getScid(String path) {
        // The path is bound through the ? argument rather than joined into the selection text.
        Cursor cursor = UploadConfig.getContext().getContentResolver().query(UploaderProvider.CONTENT_URI,
                new String[]{"upload_scid"}, "_data=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read, and the cursor is closed in finally even if
            // reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
