/*
 * Carries everything one UploadTask needs about a video: fixed facts go to the constructor, and
 * resume state and listeners are set afterwards. Width and height are read from the file on each
 * call, and the part count comes from the file length and part size. The scid doubles as the
 * resume marker: UploadTask creates a new upload only while it is null, and getFirstUpload reports
 * 1 in that same case. A file that can't be read gives 0 for width, height and part count.
 */
package com.yixia.upload.model;

import android.media.MediaMetadataRetriever;

import com.yixia.upload.api.S3UploadClient;

import java.io.File;

/**
 * One video file to upload, as the upload service hands it to its task: the file, its cover,
 * length and title, and where an earlier try stopped (scid, upload id, parts done, part size).
 */
public class PutObjectRequest {

    private final String key;
    private final String filePath;
    private final long createTime;
    /**
     * Stored as given and returned by getStatus; this class gives it no other meaning.
     */
    private final int uploadS3;
    private int duration;
    private String thumbPath;
    /**
     * Count of parts already sent, so it is also the zero-based index of the next part; UploadTask
     * starts its loop here.
     */
    private int number;
    /**
     * 0 until set; getPartNumber returns 0, and UploadTask falls back to its default part size
     * while this is not positive.
     */
    private int partSize;
    private String baseStorage;
    private String shareTitle;
    private String uploadId;
    private String scid;
    private S3UploadClient.ProgressListener errorListener;
    private S3UploadClient.ProgressCallback progressCallback;

    public PutObjectRequest(String key, String filePath, long createTime, int uploadS3) {
        this.key = key;
        this.filePath = filePath;
        this.createTime = createTime;
        this.uploadS3 = uploadS3;
    }

    public String getKey() {
        return key;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Last path element only: a/b/clip.mp4 gives clip.mp4.
     */
    public String getFileName() {
        return new File(filePath).getName();
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The target status the video is created with on the server. */
    public int getStatus() {
        return uploadS3;
    }

    public String getTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Opens the file through MediaMetadataRetriever on every call; gives 0 when the value is
     * missing or unreadable.
     */
    public int getWidth() {
        return videoMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getHeight() {
        return videoMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /** Length in ms. */
    public int getVideoLength() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Where the video starts within its source; recorded videos start at 0. */
    public int getOffsetTime() {
        return 0;
    }

    /** 1 for a file that had no upload on the server before this task, else 0. */
    public int getFirstUpload() {
        return scid == null ? 1 : 0;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /** Parts already uploaded. */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getPartSize() {
        return partSize;
    }

    public void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    /** Parts the file makes at the part size; 0 while the part size is unknown. */
    public int getPartNumber() {
        if (partSize <= 0) {
            return 0;
        }
        long length = new File(filePath).length();
        // Rounds up: 300000 bytes at 131072 per part gives (300000 + 131071) / 131072 = 3.
        return (int) ((length + partSize - 1) / partSize);
    }

    public void setBaseStorage(String baseStorage) {
        this.baseStorage = baseStorage;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public S3UploadClient.ProgressListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(S3UploadClient.ProgressListener errorListener) {
        this.errorListener = errorListener;
    }

    public S3UploadClient.ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(S3UploadClient.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Returns 0 for a missing key and for any failure, including a non-numeric value; the
     * retriever is released in every case, and a failure to release is ignored.
     */
    private int videoMetadata(int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
