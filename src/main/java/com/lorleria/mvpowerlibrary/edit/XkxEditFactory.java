/*
 * Edit factory of type XKX, built on BaseEditFactory, which supplies its import sessions. It
 * validates inputs and creates EditProjectXKX projects, either fresh or loaded from a project data
 * path. It also creates EditProjectSession sessions with a default filter, pressable filter and
 * time effects, and project transfer builders. Each pressable filter effect takes a runtime id
 * from the shared SequenceCounter, which BaseEditSession moves to a project's maximum id when a
 * session is built.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.common.SequenceCounter;
import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKXTransfer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableEffect;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class XkxEditFactory extends BaseEditFactory implements MVEEditFactoryXKX {

    @Override
    public FactoryType getFactoryType() {
        return FactoryType.XKX;
    }

    @Override
    public MVEEditProjectXKX createProject(@NonNull MVEWorkModel sourceWorkModel, @NonNull MVERecordVideoInfo recordVideoInfo, boolean fromImport, @Nullable MVEFilter extraFilter)
            throws MVEException {
        // A null work model or record info, or a record with zero video segments, is rejected with
        // an MVEException instead of building an empty project.
        if (sourceWorkModel == null || recordVideoInfo == null || recordVideoInfo.getVideoSegmentCount() == 0) {
            throw new MVEException("invalid project parameters,failed to create xkx project!");
        }

        return new EditProjectXKX(sourceWorkModel, recordVideoInfo, fromImport, extraFilter);
    }

    @Override
    public MVEEditProjectXKX createProject(@NonNull String projectDataPath) throws MVEException {
        return EditProjectXKX.loadFromProjectData(projectDataPath);
    }

    @Override
    public MVEEditSessionXKX createEditSession(@NonNull SurfaceView surfaceView, @NonNull Context context, @NonNull MVEEditProject project, @NonNull MVEPlayer.Listener listener)
            throws MVEException {
        // Only EditProjectXKX projects are accepted, since the session needs isFromImport and the
        // XKX project data.
        if (project == null || !(project instanceof EditProjectXKX)) {
            throw new MVEException("invalid project!");
        }

        MVEFilter defaultFilter = null;
        if (((EditProjectXKX) project).isFromImport()) {//装入占位
            defaultFilter = MediaUtils.placeholderFilter();
        }
        // A null filter, or one that reports no effect, is replaced by the placeholder filter.
        defaultFilter = defaultFilter == null || defaultFilter.isNoEffectFilter() ? MediaUtils.placeholderFilter() : defaultFilter;

        return new EditProjectSession(surfaceView, context, project, listener, defaultFilter);
    }

    @Override
    public MVEPressableEffect createFilterEffect(@NonNull String physicalMetaData) {
        // Each created effect consumes a fresh id from the shared counter.
        return new EditPressableEffect(physicalMetaData, nextRuntimeEffectId());
    }

    @Override
    public MVETimeEffect createTimeEffect(@NonNull MVETimeEffect.Type type, int rate) {
        // The type and rate go straight to the effect with no range check here.
        return new EditTimeEffect(type, rate);
    }

    @Override
    public MVEEditProjectXKXTransfer createProjectTransfer(@NonNull MVEWorkModel sourceWorkModel, @NonNull MVERecordVideoInfo recordVideoInfo) {
        return new ProjectTransferBuilder(sourceWorkModel, recordVideoInfo);
    }

    /**
     * Each call advances the counter and uses up one id.
     */
    protected int nextRuntimeEffectId() {
        return SequenceCounter.getInstance().next();
    }
}
