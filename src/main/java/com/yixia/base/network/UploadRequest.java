/*
 * Maps the caller-facing abstract methods onto UploadTask: each UploadTask method forwards to one
 * abstract method here. The version comes from getVersionName and the function from
 * getVersionCode. prepare and isDeliverable always answer true and isGzipped false, so every
 * upload runs, delivers, and reads its reply as plain text.
 */
package com.yixia.base.network;

import java.io.Reader;
import java.util.Map;

/**
 * An upload in the form its callers write it: total bytes, file params, parseResponse and
 * onComplete stand for the UploadTask steps the dispatcher runs.
 */
public abstract class UploadRequest implements UploadTask {

    public abstract void setTotalBytes(long totalBytes);

    public abstract String getVersionName();

    public abstract String getVersionCode();

    public abstract boolean isPost();

    public abstract boolean isMultipart();

    public abstract boolean isAsync();

    public abstract void parseResponse(Reader in) throws Exception;

    public abstract void onComplete();

    public abstract Map<String, String> getFileParams();

    @Override
    public void onTotalLength(long value) {
        setTotalBytes(value);
    }

    @Override
    public Map<String, String> getFiles() {
        return getFileParams();
    }

    @Override
    public void parse(Reader in) throws Exception {
        parseResponse(in);
    }

    @Override
    public void deliver() {
        onComplete();
    }

    @Override
    public String getVersion() {
        return getVersionName();
    }

    /**
     * The function slot is filled from the version code, not from a separate function name.
     */
    @Override
    public String getFunction() {
        return getVersionCode();
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public boolean isDeliverable() {
        return true;
    }

    @Override
    public boolean isGzipped() {
        return false;
    }
}
