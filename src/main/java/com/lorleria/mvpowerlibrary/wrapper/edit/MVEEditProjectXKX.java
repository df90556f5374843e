/*
 * Read-only view of a recorded-video project: recording, source work model, import flag, volume
 * per audio track, current filter, theme and time effect, and kept filter effects read by index
 * from 0 to count minus 1.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

/**
 * A recorded-video project; getProjectData() is what a draft keeps.
 */
public interface MVEEditProjectXKX extends MVEEditProject {
    String getProjectData();

    boolean hasEditInfo();

    MVERecordVideoInfo getRecordVideoInfo();

    boolean isFromImport();

    MVEWorkModel getSourceWorkModel();

    float getVolume(MVEEditSession.AudioTrackType type);

    MVEFilter getCurFilter();

    MVETheme getCurTheme();

    int getFilterEffectEditInfoCount();

    MVEFilterEffectEditInfo getFilterEffectEditInfo(int index);

    MVETimeEffect getCurTimeEffect();
}
