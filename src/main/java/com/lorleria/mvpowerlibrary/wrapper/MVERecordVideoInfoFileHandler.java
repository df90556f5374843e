/*
 * Keeps one recording as the current one and deletes files of other recordings unless the current
 * one, or an explicit keep list, still refers to them. Every method goes through filesOf, which
 * turns a recording's file list into a set, and deleteFilesExcept, which deletes each file of a
 * recording that is missing from a keep set. A null recording counts as having no files
 * throughout.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.FileUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Owns the files of a recording that is already kept (for example in a draft). When the recording
 * changes, files that no longer belong to it are deleted, but never files the kept recording still
 * uses.
 */
public class MVERecordVideoInfoFileHandler {
    /**
     * May be null, from the constructor or after clearCurRecordVideoInfo; a null value protects no
     * files.
     */
    private MVERecordVideoInfo mCurRecordVideoInfo;

    public MVERecordVideoInfoFileHandler(MVERecordVideoInfo curRecordVideoInfo) {
        mCurRecordVideoInfo = curRecordVideoInfo;
    }

    /**
     * Replaces the kept recording by the new one and deletes the old files the new one no longer
     * uses.
     */
    public void updateRecordVideoInfo(MVERecordVideoInfo newRecordVideoInfo) {
        updateRecordVideoInfo(newRecordVideoInfo, null);
    }

    /**
     * As above; files named in keepFilePaths are not deleted either.
     */
    public void updateRecordVideoInfo(MVERecordVideoInfo newRecordVideoInfo, List<String> keepFilePaths) {
        // The keep set is built from the new recording, and the old recording is cleaned before
        // the field is replaced, since deleting needs the old file list. Example: old files a.mp4,
        // a.aac, m.mp4 and new files a.mp4, a.aac, b.mp4 delete only m.mp4. A null new recording
        // deletes every old file.
        Set<String> keep = filesOf(newRecordVideoInfo);
        if (keepFilePaths != null) {
            keep.addAll(keepFilePaths);
        }
        deleteFilesExcept(mCurRecordVideoInfo, keep);
        mCurRecordVideoInfo = newRecordVideoInfo;
    }

    /**
     * True when the other recording does not consist of the same files as the kept one.
     */
    public boolean isRecordVideoInfoChanged(MVERecordVideoInfo recordVideoInfo) {
        // Set comparison ignores order and duplicates; a null recording and one without files
        // compare as unchanged.
        return !filesOf(mCurRecordVideoInfo).equals(filesOf(recordVideoInfo));
    }

    /**
     * Deletes every file of the kept recording.
     */
    public void clearCurRecordVideoInfo() {
        deleteFilesExcept(mCurRecordVideoInfo, new HashSet<String>());
        mCurRecordVideoInfo = null;
    }

    /**
     * Deletes the files of a recording that is thrown away, except those the kept recording uses.
     */
    public void discardRecordVideoInfo(MVERecordVideoInfo recordVideoInfo) {
        // The current recording is not replaced; only files of the given one can be deleted.
        deleteFilesExcept(recordVideoInfo, filesOf(mCurRecordVideoInfo));
    }

    /**
     * Removes the last recorded segment from the preview and deletes its files, except those the
     * kept recording uses.
     */
    public void removeLastRecordSegment(MVECameraPreview cameraPreview) {
        if (cameraPreview == null) {
            return;
        }
        // A null result deletes nothing; returned paths the current recording still uses are kept.
        List<String> removed = cameraPreview.removeLastRecordSegment(false);
        if (removed != null) {
            Set<String> keep = filesOf(mCurRecordVideoInfo);
            for (String path : removed) {
                if (!keep.contains(path)) {
                    FileUtils2.deleteFile(path);
                }
            }
        }
    }

    private static Set<String> filesOf(MVERecordVideoInfo info) {
        return info == null ? new HashSet<String>() : new HashSet<>(info.getAllFilePaths());
    }

    private static void deleteFilesExcept(MVERecordVideoInfo info, Set<String> keep) {
        if (info == null) {
            return;
        }
        for (String path : new ArrayList<>(info.getAllFilePaths())) {
            if (!keep.contains(path)) {
                FileUtils2.deleteFile(path);
            }
        }
    }
}
