/*
 * Host-side draft store driven by the recorder and editor. Recordings arrive as
 * MVUPreviewSubmitInfo, imported videos create new projects, and edited projects are written back
 * through updateProject.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;

/**
 * The host app's store of record/edit projects (drafts).
 */
public interface MVUProjectSupport {
    /** Returns the id of the project that now holds the recording. */
    String completeRecord(MVUPreviewSubmitInfo submitInfo);

    /**
     * Receives a full submission again, the same type that completeRecord takes.
     */
    void submitAfterRecordSegmentChanged(MVUPreviewSubmitInfo submitInfo);

    /**
     * Takes no id, so it acts on whatever recording the store holds as current.
     */
    void discardCurRecordInfo();

    /** Returns the new project's id, or null. */
    String createImportProject(MVERecordVideoInfo recordVideoInfo, MVEWorkModel workModel);

    MVUProjectInfo getProjectInfoById(String projectId);

    /** Keeps the edited project in the draft, with its audio, overlay, music, filter and theme. */
    void updateProject(String projectId, MVEEditProjectXKX editProject, String audioDstPath, String overlayDstPath,
                       String musicId, long filterId, long themeId, boolean themeMuteAudio);
}
