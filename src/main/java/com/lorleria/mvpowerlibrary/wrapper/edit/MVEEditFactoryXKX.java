/*
 * Extends the edit factory with recorded-video projects. A project is made from a work model and a
 * recording, or read back from saved data, and is then opened by createEditSession. The factory
 * also makes filter and time effects, and a transfer builder from a work model and a recording.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import android.content.Context;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;

/**
 * Factory of recorded-video projects, their edit sessions and effects.
 */
public interface MVEEditFactoryXKX extends MVEEditFactory {
    MVEEditProjectXKX createProject(MVEWorkModel sourceWorkModel, MVERecordVideoInfo recordVideoInfo, boolean fromImport, MVEFilter extraFilter)
            throws MVEException;

    /**
     * Reads a project back from the data getProjectData() gave.
     */
    MVEEditProjectXKX createProject(String projectData) throws MVEException;

    /**
     * Takes the general project type, not the XKX one.
     */
    MVEEditSessionXKX createEditSession(SurfaceView surfaceView, Context context, MVEEditProject project, MVEPlayer.Listener listener)
            throws MVEException;

    MVEPressableEffect createFilterEffect(String physicalMetaData);

    MVETimeEffect createTimeEffect(MVETimeEffect.Type type, int timeMS);

    MVEEditProjectXKXTransfer createProjectTransfer(MVEWorkModel sourceWorkModel, MVERecordVideoInfo recordVideoInfo);
}
