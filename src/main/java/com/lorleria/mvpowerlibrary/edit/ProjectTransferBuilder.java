/*
 * Builder-style transfer object that XkxEditFactory.createProjectTransfer returns, holding the
 * source work model and record info it was given. Every setter and build return null rather than
 * this builder or a project. Callers therefore get null from each call and cannot chain on the
 * result, and neither stored field is read anywhere in the class.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKXTransfer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class ProjectTransferBuilder implements MVEEditProjectXKXTransfer {
    /**
     * Set by the constructor; no method of this class reads it.
     */
    private MVEWorkModel sourceWorkModel;
    /**
     * Set by the constructor; no method of this class reads it.
     */
    private MVERecordVideoInfo recordInfo;

    public ProjectTransferBuilder(MVEWorkModel sourceWorkModel, MVERecordVideoInfo recordInfo) {
        this.sourceWorkModel = sourceWorkModel;
        this.recordInfo = recordInfo;
    }

    @Override
    public MVEEditProjectXKXTransfer setRecordVideoInfo(MVERecordVideoInfo recordInfo) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer setSourceWorkModel(MVEWorkModel workModel) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer updateMusicWorkModel(MVEWorkModelMusic workModelMusic) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer setVolume(MVEEditSession.AudioTrackType audioTrackType, float volume) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer setFromImportFlag(boolean fromImport) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer setCurEffect(MVEEffect effect) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer addFilterEffectEditInfo(MVEPressableEffect filterEffect, int start, int duration) {
        return null;
    }

    @Override
    public MVEEditProjectXKXTransfer setCurTimeEffect(MVETimeEffect effect) {
        return null;
    }

    @Override
    public MVEEditProjectXKX build() {
        return null;
    }
}
