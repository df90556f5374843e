/*
 * Checks whether the files an edit project depends on are still on disk, and lets the caller push
 * replacements into the player. The constructor reads the player's current filter and theme and
 * the session's source and updated music work models into one EditSnapshot. It also records, once,
 * whether every recorded video file exists. Every damage check and getDamaged getter reads that
 * snapshot rather than the live player. The update methods write straight to the player, so they
 * never change what the snapshot reports.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lorleria.mvpowerlibrary.common.BitmapSaver;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;

import java.io.File;

public class EditDamageChecker implements MVEEditDamageProcessXKX {
    private EditProjectSession editSource;
    private EditStoryboardPlayer editController;
    /**
     * Computed once in the constructor and never recomputed, so files removed afterwards are not
     * reflected here.
     */
    private boolean allVideosExist;
    private EditSnapshot snapshot;

    /**
     * The player is fetched before checkRecordedVideos runs because that method reads the current
     * filter and theme from it; snapshot is set by the time the constructor returns.
     */
    public EditDamageChecker(@NonNull EditProjectSession session) {
        editController = session.getPlayer();
        editSource = session;
        checkRecordedVideos();
    }

    @Override
    public boolean isAllVideoExist() {
        return allVideosExist;
    }

    @Override
    public boolean isFilterDamaged() {
        MVEFilter filter = snapshot.getFilter();
        // No filter, or a filter with no path, counts as intact. When the file is missing, its
        // parent directory is passed to BitmapSaver.deleteFile before damage is reported.
        if (filter != null && !TextUtils.isEmpty(filter.getFilterFilePath())) {
            File file = new File(filter.getFilterFilePath());
            if (!file.exists()) {
                BitmapSaver.deleteFile(file.getParentFile().getAbsoluteFile());
                return true;
            }
        }
        return false;
    }

    @Override
    public MVEFilter getDamagedFilter() {
        return snapshot.getFilter();
    }

    @Override
    public void updateDamagedFilter(MVEFilter filter) {
        // Only the replacement's file path reaches the player; the snapshot still holds the old
        // filter.
        editController.replaceFilterPath(filter.getFilterFilePath());
    }

    @Override
    public boolean isThemeDamaged() {
        MVETheme theme = snapshot.getTheme();
        if (theme != null && !TextUtils.isEmpty(theme.getThemeFilePath())) {
            File file = new File(theme.getThemeFilePath());
            if (!file.exists()) {
                BitmapSaver.deleteFile(file.getParentFile().getAbsoluteFile());
                return true;
            }
        }
        return false;
    }

    @Override
    public MVETheme getDamagedTheme() {
        return snapshot.getTheme();
    }

    @Override
    public void updateDamagedTheme(MVETheme theme) {
        editController.setTheme(theme, true);
    }

    @Override
    public boolean isSourceWorkModelDamaged() {
        MVEWorkModel workModel = snapshot.getWorkModel();
        // Music models are checked by their music file and costar models by their source video.
        // Any other model type, or null, is reported intact, and unlike the filter and theme
        // checks nothing is deleted.
        if (workModel instanceof MVEWorkModelMusic) {
            String musicPath = ((MVEWorkModelMusic) workModel).getMusicPath();
            File file = new File(musicPath);
            return !file.exists();
        } else if (workModel instanceof MVEWorkModelCostar) {
            String videoPath = ((MVEWorkModelCostar) workModel).getCostarSrcVideoPath();
            File file = new File(videoPath);
            return !file.exists();
        }
        return false;
    }

    @Override
    public MVEWorkModel getDamagedSourceWorkModel() {
        return snapshot.getWorkModel();
    }

    @Override
    public void updateDamagedSourceWorkModel(MVEWorkModel workModel) {
        // Only music models are applied; any other model type passed here is ignored.
        if (workModel instanceof MVEWorkModelMusic) {
            editController.setBackgroundMusic((MVEWorkModelMusic) workModel);
        }
    }

    @Override
    public boolean isEditUpdatedMusicWorkModelDamaged() {
        // Reads the updated music model captured at construction, which is separate from the
        // source work model checked above.
        MVEWorkModel workModel = snapshot.getMusicWorkModel();
        if (workModel instanceof MVEWorkModelMusic) {
            String musicPath = ((MVEWorkModelMusic) workModel).getMusicPath();
            File file = new File(musicPath);
            return !file.exists();
        }

        return false;
    }

    @Override
    public MVEWorkModelMusic getDamagedEditUpdatedMusicWorkModel() {
        return snapshot.getMusicWorkModel();
    }

    @Override
    public void updateDamagedEditUpdatedMusicWorkModel(MVEWorkModelMusic workModelMusic) {
        editController.setBackgroundMusic(workModelMusic);
    }

    private void checkRecordedVideos() {
        MVEFilter filter = editController.getFilter();
        MVETheme theme = editController.getTheme();
        snapshot = new EditSnapshot(filter, theme, editSource.getSourceWorkModel(), editSource.getUpdatedMusicWorkModel());
        // Starts true and can only flip to false. Example: for an imported project with a.mp4 and
        // b.aac both missing, only a.mp4 is tested, so the result is false; with only b.aac
        // missing it stays true. Non-imported projects test every path.
        allVideosExist = true;
        for (String path : editSource.getEditProject().getRecordVideoInfo().getAllVideoFilePaths()) {
            if (editSource.getEditProject().isFromImport()) {
                if (path.contains(".mp4") && !new File(path).exists())
                    allVideosExist = false;
            } else {
                if (!new File(path).exists())
                    allVideosExist = false;
            }
        }
    }

    /**
     * Holds the values captured in checkRecordedVideos; it has no setters, so the references it
     * holds never change.
     */
    private static class EditSnapshot {
        private MVEFilter filter;
        private MVETheme theme;
        private MVEWorkModel workModel;
        private MVEWorkModelMusic musicWorkModel;

        public EditSnapshot(MVEFilter filter, MVETheme theme, MVEWorkModel workModel, MVEWorkModelMusic musicWorkModel) {
            this.filter = filter;
            this.theme = theme;
            this.workModel = workModel;
            this.musicWorkModel = musicWorkModel;
        }

        public MVEFilter getFilter() {
            return filter;
        }

        public MVETheme getTheme() {
            return theme;
        }

        public MVEWorkModel getWorkModel() {
            return workModel;
        }

        public MVEWorkModelMusic getMusicWorkModel() {
            return musicWorkModel;
        }
    }
}
