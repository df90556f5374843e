/*
 * Fixed carrier of a project id and an int jump type, which MVUEditActivityHelper copies into the
 * edit screen's intent extras.
 */
package com.lorleria.mvpowerui.mvuimpl;

import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityCreateInfo;

/**
 * Plain value of what the edit screen is opened with: the project and the jump type it came by.
 */
public class EditActivityCreateInfo implements MVUEditActivityCreateInfo {
    private String projectId;
    private int jumpType;

    public EditActivityCreateInfo(String projectId, int jumpType) {
        this.projectId = projectId;
        this.jumpType = jumpType;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public int getActivitySourceFrom() {
        // The stored jump type is what the screen sees as its source.
        return jumpType;
    }
}
