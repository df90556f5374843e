/*
 * Bundle of a finished recording: project id, recorded video info and work model, the music and
 * filter used, the speed, and the create info the screen was opened with. Every field is set once
 * in the constructor and only read afterwards. To move the same recording to another project,
 * copyByReplaceProjectId makes a new instance and leaves this one unchanged. MVUProjectSupport
 * takes it in completeRecord and submitAfterRecordSegmentChanged.
 */
package com.lorleria.mvpowerui.publish;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;

/**
 * What the record screen hands to the project support: the recorded segments and how they were
 * made.
 */
public class MVUPreviewSubmitInfo {
    private String projectId;
    private MVERecordVideoInfo recordVideoInfo;
    private MVEWorkModel workModel;
    private String musicId;
    /**
     * Kept beside the filter object below; the constructor stores both as given.
     */
    private long filterId;
    private MVEFilter filter;
    private float recordSpeed;
    private MVUPreviewActivityCreateInfo createInfo;

    public MVUPreviewSubmitInfo(String projectId, MVERecordVideoInfo recordVideoInfo, MVEWorkModel workModel,
                                String musicId, long filterId, MVEFilter filter, float recordSpeed,
                                MVUPreviewActivityCreateInfo createInfo) {
        this.projectId = projectId;
        this.recordVideoInfo = recordVideoInfo;
        this.workModel = workModel;
        this.musicId = musicId;
        this.filterId = filterId;
        this.filter = filter;
        this.recordSpeed = recordSpeed;
        this.createInfo = createInfo;
    }

    public String getProjectId() {
        return projectId;
    }

    public MVERecordVideoInfo getRecordVideoInfo() {
        return recordVideoInfo;
    }

    public MVEWorkModel getWorkModel() {
        return workModel;
    }

    public String getMusicId() {
        return musicId;
    }

    public long getFilterId() {
        return filterId;
    }

    public MVEFilter getFilter() {
        return filter;
    }

    public float getRecordSpeed() {
        return recordSpeed;
    }

    public MVUPreviewActivityCreateInfo getCreateInfo() {
        return createInfo;
    }

    /**
     * The same submission under another project id.
     */
    public MVUPreviewSubmitInfo copyByReplaceProjectId(String newProjectId) {
        // A shallow copy: the video info, work model, filter and create info are the same objects,
        // so a change made through either instance shows in both.
        return new MVUPreviewSubmitInfo(newProjectId, recordVideoInfo, workModel, musicId, filterId, filter,
                recordSpeed, createInfo);
    }
}
