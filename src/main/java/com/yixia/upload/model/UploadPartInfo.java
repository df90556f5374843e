/*
 * Immutable description of one slice of a file, built per part by UploadTask and handed to the
 * block URL and part upload calls.
 */
package com.yixia.upload.model;

/**
 * One part of a file to upload: its number (from 1) and its byte range.
 */
public class UploadPartInfo {

    private final int partNumber;
    private final String filePath;
    private final long offset;
    private final long size;

    /**
     * Example: a 300000-byte file at 131072-byte parts gives part 3 at offset 262144 with size
     * 37856.
     */
    public UploadPartInfo(int partNumber, String filePath, long offset, long size) {
        this.partNumber = partNumber;
        this.filePath = filePath;
        this.offset = offset;
        this.size = size;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getOffset() {
        return offset;
    }

    public long getSize() {
        return size;
    }
}
