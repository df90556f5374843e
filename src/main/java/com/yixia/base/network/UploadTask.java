/*
 * One object both describes the upload and receives its progress callbacks.
 */
package com.yixia.base.network;

import java.util.Map;

/**
 * A multipart upload run by RequestDispatcher.enqueueUpload. getFiles maps form field names to
 * local file paths.
 */
public interface UploadTask extends NetworkTask, UploadListener {
    Map<String, String> getFiles();
}
