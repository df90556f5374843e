package com.lorleria.downloadlibrary;

/**
 * Tells whether an unzipped download holds what it should.
 */
public interface FileDownloadedChecker {
    /**
     * @param unzippedPath the unzip folder, ending with a separator
     */
    boolean isDownloadedValid(String unzippedPath);
}
