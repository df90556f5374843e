/*
 * Implemented by PreviewActivityCreateInfo. MVUPreviewActivityHelper turns every getter except
 * getExtraInfo into an intent extra.
 */
package com.lorleria.mvpowerui.publish.external_impl;

/**
 * What the record screen is opened with.
 */
public interface MVUPreviewActivityCreateInfo {
    String getMusicId();

    String getProjectId();

    long getFilterId();

    boolean isOneMusicMode();

    String getStickerCategoryId();

    String getStickerId();

    long getThemeId();

    Object getExtraInfo();
}
