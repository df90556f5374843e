/*
 * Builder that assembles a recorded-video project from a recording, a work model, volumes, effects
 * and flags. Every setter returns a builder, so calls can be chained, and build() turns the
 * collected parts into a project.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

/**
 * Builds a project from parts.
 */
public interface MVEEditProjectXKXTransfer {
    MVEEditProjectXKXTransfer setRecordVideoInfo(MVERecordVideoInfo recordInfo);

    MVEEditProjectXKXTransfer setSourceWorkModel(MVEWorkModel workModel);

    MVEEditProjectXKXTransfer updateMusicWorkModel(MVEWorkModelMusic workModelMusic);

    MVEEditProjectXKXTransfer setVolume(MVEEditSession.AudioTrackType audioTrackType, float volume);

    MVEEditProjectXKXTransfer setFromImportFlag(boolean fromImport);

    MVEEditProjectXKXTransfer setCurEffect(MVEEffect effect);

    MVEEditProjectXKXTransfer addFilterEffectEditInfo(MVEPressableEffect filterEffect, int start, int duration);

    MVEEditProjectXKXTransfer setCurTimeEffect(MVETimeEffect effect);

    MVEEditProjectXKX build();
}
