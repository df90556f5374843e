/*
 * Host-side view of a stored draft: its music and a separate edit-update music, saved edit data,
 * speed, filter and theme, plus a way to rebuild the record screen's create info.
 */
package com.lorleria.mvpowerui.publish.external_impl;

/**
 * One stored project as the recorder and editor read it.
 */
public interface MVUProjectInfo {
    String getProjectId();

    String getMusicId();

    MVUMusicInfo getMusicInfo();

    String getEditUpdateMusicId();

    MVUMusicInfo getEditUpdateMusicInfo();

    String getMVEEditProjectData();

    float getLastRecordSpeed();

    long getFilterId();

    long getThemeId();

    boolean isFilterTheme();

    MVUPreviewActivityCreateInfo createPreviewActivityCreateInfo();
}
