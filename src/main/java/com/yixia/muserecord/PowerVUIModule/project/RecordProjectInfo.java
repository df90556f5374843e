/*
 * Holds one recording or editing project and exposes it to the UI library through MVUProjectInfo;
 * RecordProjectManager stores instances as Gson JSON. Two music slots are kept: the record music
 * given at construction, and the edit music set after editing, whose id is derived from it. The
 * audio and overlay setters return whether the value changed, and callers use that to decide
 * whether the previous file must be deleted. Preview settings captured at construction are
 * replayed when a preview activity is recreated.
 */
package com.yixia.muserecord.PowerVUIModule.project;

import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.mvuimpl.PreviewActivityCreateInfo;
import com.yixia.muserecord.PowerVUIModule.music.MusicInfoImpl;

public class RecordProjectInfo implements MVUProjectInfo
{
    private String projectId;
    /**
     * Set when this recording continues a saved project, and null for new or imported ones; the
     * manager uses it to write edits back into that saved project.
     */
    private String parentProjectId;
    private String musicId;
    private MusicInfoImpl recordMusic;
    private String editProjectData;
    private String editUpdateMusicId;
    private MusicInfoImpl editMusic;
    /**
     * The static default is read when each instance is created, so a later change to
     * defaultRecordSpeed affects only projects made after it.
     */
    private float recordSpeed = defaultRecordSpeed;
    private long filterId;
    private long themeId;
    private String audioPath;
    /**
     * True when audioPath points to a file this project does not own; such a path is skipped when
     * paths are collected and is never deleted with the project.
     */
    private boolean audioPathTemp;
    private String overlayPath;
    private PreviewParams previewParams;
    /**
     * The manager's loadProjects removes saved projects that still have this set and deletes their
     * files; updateProject clears it.
     */
    private boolean needsCleanup;
    private boolean audioMuted;

    public static float defaultRecordSpeed = 1;

    public RecordProjectInfo(String projectId,
                             String parentProjectId,
                             String musicId,
                             long filterId,
                             MVUPreviewActivityCreateInfo createInfo,
                             MusicInfoImpl myMusic) {
        this.projectId = projectId;
        this.parentProjectId = parentProjectId;
        this.musicId = musicId;
        this.filterId = filterId;
        previewParams = new PreviewParams(createInfo);
        // Every new project counts as discardable until an edit is saved for it.
        needsCleanup = true;
        recordMusic = myMusic;
    }

    @Override
    public MVUMusicInfo getEditUpdateMusicInfo()
    {
        return getEditMusic();
    }

    @Override
    public MVUMusicInfo getMusicInfo()
    {
        return getRecordMusic();
    }

    @Override
    public String getProjectId()
    {
        return projectId;
    }

    @Override
    public String getMusicId()
    {
        return musicId;
    }

    public MusicInfoImpl getRecordMusic()
    {
        return recordMusic;
    }

    @Override
    public String getMVEEditProjectData()
    {
        return editProjectData;
    }

    @Override
    public String getEditUpdateMusicId()
    {
        return editUpdateMusicId;
    }

    public MusicInfoImpl getEditMusic()
    {
        return editMusic;
    }

    @Override
    public float getLastRecordSpeed()
    {
        return recordSpeed;
    }

    @Override
    public long getFilterId()
    {
        return filterId;
    }

    @Override
    public long getThemeId()
    {
        return themeId;
    }

    @Override
    public boolean isFilterTheme()
    {
        return false;
    }

    @Override
    public MVUPreviewActivityCreateInfo createPreviewActivityCreateInfo()
    {
        // Uses the preview settings captured at construction, combined with this project's id and
        // record music id.
        return previewParams.createPreviewInfo(projectId, getMusicId());
    }

    public void setFilterId(long filterId)
    {
        this.filterId = filterId;
    }

    /**
     * The theme id and the audio mute flag are always set together.
     */
    public void setThemeId(long themeId, boolean muteAudio) {
        this.themeId = themeId;
        audioMuted = muteAudio;
    }

    public boolean isNeedsCleanup()
    {
        return needsCleanup;
    }

    public void setNeedsCleanup(boolean needsCleanup)
    {
        this.needsCleanup = needsCleanup;
    }

    public void setEditProjectData(String editProjectData)
    {
        this.editProjectData = editProjectData;
    }

    public void setEditMusic(MusicInfoImpl musicInfo) {
        editMusic = musicInfo;
        // The id is derived here so it always matches editMusic; a null music clears both.
        editUpdateMusicId = musicInfo == null ? null : musicInfo.getMusicId();
    }

    public void setRecordSpeed(float recordSpeed)
    {
        this.recordSpeed = recordSpeed;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Returns false and leaves the temp flag untouched when the path is unchanged. For example, if
     * audioPath is "a.m4a" and not temporary, setAudioPath("a.m4a", true) returns false and the
     * flag stays false.
     */
    public boolean setAudioPath(String path, boolean isTemp) {
        if (stringEquals(path, audioPath)) {
            return false;
        }
        else {
            audioPath = path;
            audioPathTemp = isTemp;
            return true;
        }
    }

    public boolean isAudioPathTemp() {
        return audioPathTemp;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    /**
     * Returns true only when the stored path actually changes, which tells the caller that the old
     * overlay file is now unused.
     */
    public boolean setOverlayPath(String path) {
        if (stringEquals(path, overlayPath)) {
            return false;
        }
        else {
            overlayPath = path;
            return true;
        }
    }

    public String getParentProjectId()
    {
        return parentProjectId;
    }

    /**
     * Equality that accepts nulls: two nulls are equal, and null against a non-null value is
     * unequal.
     */
    private static boolean stringEquals(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        else {
            return a.equals(b);
        }
    }

    /**
     * Snapshot of the sticker, filter and theme choices the preview screen was opened with.
     */
    private static class PreviewParams
    {
        private String stickerCategoryId;
        private String stickerId;
        private long filterId;
        private long themeId;
        private String extraInfo;

        public PreviewParams(MVUPreviewActivityCreateInfo createInfo)
        {
            // A null createInfo, as with imported projects, leaves the ids null and the numbers
            // zero.
            if (createInfo != null)
            {
                stickerCategoryId = createInfo.getStickerCategoryId();
                stickerId = createInfo.getStickerId();
                filterId = createInfo.getFilterId();
                themeId = createInfo.getThemeId();
                // The extra info must be a String or null here; any other type throws
                // ClassCastException.
                extraInfo = (String) createInfo.getExtraInfo();
            }
        }

        public MVUPreviewActivityCreateInfo createPreviewInfo(String projectId, String musicId)
        {
            return new PreviewActivityCreateInfo(projectId, musicId, true, stickerCategoryId, stickerId, filterId, themeId);
        }
    }
}
