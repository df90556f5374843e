/*
 * Holds the single download root folder for the library. The nested Builder picks either the app's
 * files folder or a given path, and build() checks and creates that folder before publishing the
 * result in a static field that getInstance() reads. A configuration must be built before any
 * request is built, because getInstance() throws until then. Each later build() replaces the
 * earlier configuration for requests built afterwards.
 */
package com.lorleria.downloadlibrary;

import android.content.Context;

import java.io.File;

/**
 * The folder downloads go to, set once by Builder.build().
 */
public class DownloadConfig {
    /**
     * Volatile so that a configuration built on one thread is seen whole by readers on another; it
     * stays null until the first successful build().
     */
    private static volatile DownloadConfig sInstance;

    private final String rootFolderPath;

    private DownloadConfig(String rootFolderPath) {
        this.rootFolderPath = rootFolderPath;
    }

    static DownloadConfig getInstance() throws DownloadException {
        DownloadConfig config = sInstance;
        if (config == null) {
            throw new DownloadException("DownloadConfig has not been built");
        }
        return config;
    }

    String getRootFolderPath() {
        return rootFolderPath;
    }

    public static class Builder {
        private String rootFolderPath;

        /**
         * The app's own files folder, under "download".
         */
        public Builder defaultDownloadRootFolder(Context context) {
            rootFolderPath = new File(context.getApplicationContext().getFilesDir(), "download").getPath();
            return this;
        }

        public Builder customDownloadRootFolder(String folderPath) {
            rootFolderPath = folderPath;
            return this;
        }

        /**
         * Makes the folder when missing and the configuration the global one.
         */
        public DownloadConfig build() throws DownloadException {
            if (rootFolderPath == null || rootFolderPath.isEmpty()) {
                throw new DownloadException("no download folder");
            }
            File folder = new File(rootFolderPath);
            // An existing folder is kept as it is; otherwise mkdirs() also makes missing parents.
            // A failure, or a plain file at that path, throws before sInstance changes.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new DownloadException("cannot create download folder " + rootFolderPath);
            }
            // The path is stored in the form File normalizes it to, so a trailing separator given
            // by the caller is dropped.
            DownloadConfig config = new DownloadConfig(folder.getPath());
            sInstance = config;
            return config;
        }
    }
}
