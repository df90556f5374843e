/*
 * Turns the camera preview's current recording into submissions to the project support service.
 * buildSubmitInfo gathers the project id, current music id, playback speed, create info and, when
 * the configuration does not apply filters while recording, the chosen filter; removeLastSegment
 * and completeRecording submit it. completeRecording with created set switches the PreviewState to
 * the new project id and clears its cached edit projects, while discardRecording drops the current
 * recording and starts a new record session on the preview.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfoFileHandler;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;

public class RecordController {

    private PreviewSession.PreviewHost session;

    public RecordController(PreviewSession.PreviewHost host) {
        session = host;
    }

    /**
     * Removes the segment from the project's record info through the preview, then resubmits so
     * the project reflects the shorter recording; nothing is submitted when the preview is
     * missing.
     */
    public void removeLastSegment() {
        PreviewState state = session.getPreviewState();
        if (state != null) {
            new MVERecordVideoInfoFileHandler(state.getRecordInfo())
                    .removeLastRecordSegment(session.getCameraPreview());
            MVUPreviewSubmitInfo recordSubmitInfo = buildSubmitInfo();
            if (recordSubmitInfo != null)
                SupportLocator.getProjectSupport().submitAfterRecordSegmentChanged(recordSubmitInfo);
        }
    }

    /**
     * Returns the new project's id only when created is true and a submission could be built;
     * otherwise it resubmits the segments or does nothing and returns null.
     */
    public String completeRecording(boolean created) {
        PreviewState state = session.getPreviewState();
        String projectId = null;
        if (state != null) {
            MVUPreviewSubmitInfo recordSubmitInfo = buildSubmitInfo();
            if (recordSubmitInfo != null) {
                if (created) {
                    projectId = SupportLocator.getProjectSupport().completeRecord(recordSubmitInfo);
                    // Making the new id the override and dropping the cached edit projects lets
                    // later getProjectId and getRecordInfo calls resolve the created project.
                    state.setOverrideProjectId(projectId);
                    state.reset();
                } else
                    SupportLocator.getProjectSupport().submitAfterRecordSegmentChanged(recordSubmitInfo);
            }
        }
        return projectId;
    }

    public boolean hasRecordedVideo() {
        PreviewState state = session.getPreviewState();
        if (state == null)
            return false;
        return hasVideoSegments();
    }

    /**
     * Steps run in order: discard in project support, remove the current record info's files, then
     * open a fresh record session; both state and preview must exist.
     */
    public void discardRecording() {
        PreviewState state = session.getPreviewState();
        MVECameraPreview preview = session.getCameraPreview();
        if (state != null && preview != null) {
            SupportLocator.getProjectSupport().discardCurRecordInfo();
            new MVERecordVideoInfoFileHandler(state.getRecordInfo())
                    .discardRecordVideoInfo(preview.getCurRecordVideoInfo());
            preview.completeAndCreateNewRecordSession();
        }
    }

    private MVUPreviewSubmitInfo buildSubmitInfo() {
        MVUPreviewSubmitInfo submitInfo = null;
        PreviewState state = session.getPreviewState();
        MVECameraPreview preview = session.getCameraPreview();
        MVEFilter filter
                = null;
        if (state != null && preview != null) {
            String projectId = state.getProjectId();
            String musicId = getCurrentMusicId();
            long filterId = 0;
            // When filters are not applied during recording, the chosen non-default filter and its
            // id travel with the submission; otherwise, or for the default filter, the id stays 0
            // and the filter null.
            if (!ServiceHub.getMVEConfigure().isRecordApplyFilter()) {
                DownloadableFilterInfo info = getAppliedFilter();
                if (info != null) {
                    filter = info.toFilter();
                    filterId = info.getId();
                }
            }
            submitInfo = new MVUPreviewSubmitInfo(projectId, preview.getCurRecordVideoInfo(),
                    preview.getWorkModel(), musicId, filterId, filter,
                    state.getPlaybackSpeed(), state.getCreateInfo());
        }
        return submitInfo;
    }

    private String getCurrentMusicId() {
        String musicId = null;
        PreviewState state = session.getPreviewState();
        if (state != null) {
            MusicItem music = state.getCurrentMusic();
            if (music != null)
                musicId = music.getId();
        }
        return musicId;
    }

    private DownloadableFilterInfo getAppliedFilter() {
        PreviewState state = session.getPreviewState();
        DownloadableFilterInfo info = null;
        if (state != null) {
            FilterInfoBase filter = state.getCurrentFilter();
            // Like FilterPresenter.applyFilter, this treats every non-default filter as a
            // DownloadableFilterInfo.
            if (filter != null && !filter.isDefault())
                info = (DownloadableFilterInfo) filter;
        }
        return info;
    }

    private boolean hasVideoSegments() {
        MVECameraPreview preview = session.getCameraPreview();
        MVERecordVideoInfo recordVideoInfo = preview == null ? null :
                preview.getCurRecordVideoInfo();
        // Checks only the preview's current record info; with no preview there is no recorded
        // video.
        return recordVideoInfo == null ? false : recordVideoInfo.hasVideoSegments();
    }
}
