/*
 * Extends the player with editing of a project: the source work model, a replacement music model,
 * per-track volumes, thumbnail loaders and save sessions.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

/**
 * Plays and edits a project: music and volumes, thumbnails, saving.
 */
public interface MVEEditSession extends MVEPlayer {
    /**
     * The order matters: ordinal() is the engine's audio track index.
     */
    enum AudioTrackType {
        /**
         * Original is track 0 and MixMusic is track 1; inserting or reordering constants changes
         * which engine track a volume goes to.
         */
        Original,
        MixMusic
    }

    MVEWorkModel getSourceWorkModel();

    void updateMusicWorkModel(MVEWorkModelMusic updatedMusicWorkModel);

    MVEWorkModelMusic getUpdatedMusicWorkModel();

    void setVolume(AudioTrackType trackType, float volumeLevel);

    float getVolume(AudioTrackType trackType);

    MVEEditThumbLoader createThumbLoader(int imageWidth, int numberOfImages, MVEEditThumbLoader.Listener listener);

    /**
     * The shorter overload differs only by lacking the processByStoryboard flag.
     */
    MVEEditThumbLoader createThumbLoader(int imageWidth, int numberOfImages, boolean processByStoryboard, MVEEditThumbLoader.Listener listener);

    MVEEditSaveSession createSaveSession(String outputPath, MVESaveSetting configuration, MVEThumbSaveSetting thumbSizeConfiguration,
                                         MVEAnimateThumbExtractSetting animateThumbSetting, MVEEditSaveSession.Listener listener);
}
