/*
 * Fixed value of every option the record screen can start with; MVUPreviewActivityHelper copies
 * each getter into an intent extra. The project-only constructor leaves everything else unset:
 * null music, category and sticker ids, one-music mode off, and filter and theme ids of 0.
 */
package com.lorleria.mvpowerui.mvuimpl;

import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;

/**
 * Plain value of what the record screen is opened with.
 */
public class PreviewActivityCreateInfo implements MVUPreviewActivityCreateInfo {
    private String projectId;
    private String musicId;
    private boolean oneMusicMode;
    private String stickerCategoryId;
    private String stickerId;
    private long filterId;
    private long themeId;

    /**
     * Reopens the record screen on a project (back from the editor).
     */
    public PreviewActivityCreateInfo(String projectId) {
        // Delegates to the full constructor, so every field is assigned on both paths.
        this(projectId, null, false, null, null, 0, 0);
    }

    public PreviewActivityCreateInfo(String projectId, String musicId, boolean oneMusicMode, String stickerCategoryId,
                                     String stickerId, long filterId, long themeId) {
        this.projectId = projectId;
        this.musicId = musicId;
        this.oneMusicMode = oneMusicMode;
        this.stickerCategoryId = stickerCategoryId;
        this.stickerId = stickerId;
        this.filterId = filterId;
        this.themeId = themeId;
    }

    @Override
    public String getMusicId() {
        return musicId;
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    @Override
    public long getFilterId() {
        return filterId;
    }

    @Override
    public boolean isOneMusicMode() {
        return oneMusicMode;
    }

    @Override
    public String getStickerCategoryId() {
        return stickerCategoryId;
    }

    @Override
    public String getStickerId() {
        return stickerId;
    }

    @Override
    public long getThemeId() {
        return themeId;
    }

    @Override
    public Object getExtraInfo() {
        // Always null, and the preview helper does not put this value into the intent, so nothing
        // extra reaches the record screen.
        return null;
    }
}
