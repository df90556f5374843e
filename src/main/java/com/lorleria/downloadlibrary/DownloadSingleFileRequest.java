/*
 * Works out, from a URL, a sub folder name and a zip flag, the id and every path a download uses.
 * The id is the URL's MD5 in hex, the parent folder sits under the configured root, and the file,
 * its .tmp file and the unzip folder are all named by that id. The root is read when
 * Builder.build() runs, and the paths are fixed from then on.
 */
package com.lorleria.downloadlibrary;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One file to download from a URL into a sub folder of the download root. The file is named by the
 * MD5 of its URL, so the same URL always lands in the same place; a zip file is unzipped into the
 * folder of that name.
 */
public class DownloadSingleFileRequest extends DownloadFileRequest {
    private final String sourceUrl;
    private final String requestId;
    private final String destParentFolderPath;
    private final String destFilePath;
    private final boolean zipFile;
    private final FileDownloadedChecker fileDownloadedChecker;

    private DownloadSingleFileRequest(Builder builder, String rootFolderPath) {
        sourceUrl = builder.sourceUrl;
        // The same URL always gives the same id, which is how DownloadManager merges two requests
        // into one task.
        requestId = md5(sourceUrl);
        String parent = rootFolderPath;
        // A null or empty sub folder puts the file straight in the root.
        if (builder.destSubFolderName != null && !builder.destSubFolderName.isEmpty()) {
            parent = new File(rootFolderPath, builder.destSubFolderName).getPath();
        }
        // Ensures a trailing separator so that names can be appended; root /data/files/download
        // with sub folder video gives /data/files/download/video/.
        destParentFolderPath = parent.endsWith(File.separator) ? parent : parent + File.separator;
        // A zip request always gets .zip; otherwise the URL's extension is kept, so
        // .../clip.mp4?x=1 gives the id plus .mp4, and a URL with no extension gives the bare id.
        destFilePath = destParentFolderPath + requestId + (builder.zipFile ? ".zip" : extensionOf(sourceUrl));
        zipFile = builder.zipFile;
        fileDownloadedChecker = builder.fileDownloadedChecker;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    /**
     * Where the bytes go until the download is complete.
     */
    public String getDestTempFilePath() {
        return destFilePath + ".tmp";
    }

    /**
     * The folder of the file, ending with a separator.
     */
    public String getDestParentFolderPath() {
        return destParentFolderPath;
    }

    /**
     * The folder a zip file is unzipped into, ending with a separator.
     */
    public String getDestUnzipFolderPath() {
        // The unzip folder has the file's name without .zip, so a file named by the id plus .zip
        // unzips into a folder named by the id.
        return destParentFolderPath + requestId + File.separator;
    }

    public boolean isZipFile() {
        return zipFile;
    }

    /**
     * Zip files are unzipped after the download.
     */
    public boolean needUnzip() {
        return zipFile;
    }

    public FileDownloadedChecker getFileDownloadedChecker() {
        return fileDownloadedChecker;
    }

    private static String extensionOf(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot) : "";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Zero-padded to 32 hex digits, because BigInteger drops leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the id is the hex form of String.hashCode(), at most 8 digits long.
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * Only the URL is required; the sub folder, checker and zip flag default to null, null and
     * false.
     */
    public static class Builder {
        private final String sourceUrl;
        private String destSubFolderName;
        private boolean zipFile;
        private FileDownloadedChecker fileDownloadedChecker;

        public Builder(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public Builder destSubFolderName(String name) {
            destSubFolderName = name;
            return this;
        }

        public Builder fileDownloadedChecker(FileDownloadedChecker checker) {
            fileDownloadedChecker = checker;
            return this;
        }

        public Builder zipFile(boolean zip) {
            zipFile = zip;
            return this;
        }

        /**
         * Needs a URL and a built DownloadConfig.
         */
        public DownloadSingleFileRequest build() throws DownloadException {
            if (sourceUrl == null || sourceUrl.isEmpty()) {
                throw new DownloadException("no url to download");
            }
            // The root is read once here, so a later DownloadConfig build does not move requests
            // that are already built.
            return new DownloadSingleFileRequest(this, DownloadConfig.getInstance().getRootFolderPath());
        }
    }
}
