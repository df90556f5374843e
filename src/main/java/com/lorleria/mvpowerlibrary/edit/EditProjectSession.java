/*
 * Exposes an edit project through the MVEEditSessionXKX interface by delegating each call. Project
 * data and the current filter are read from the project, filter changes are sent to the player,
 * and effect and damage-check sessions are built from this session.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;

public class EditProjectSession extends BaseEditSession implements MVEEditSessionXKX {

    public EditProjectSession(SurfaceView videoWindow, Context context, MVEEditProject project, MVEPlayer.Listener playListener, MVEFilter filter) throws MVEException {
        super(videoWindow, context, project, playListener, filter);
    }

    @Override
    public String getProjectData() {
        return getEditProject().getProjectData();
    }

    @Override
    public MVEEditEffectSessionXKX createEditEffectSession() {
        EffectEditSession effectSession = new EffectEditSession(createActionHost());
        return effectSession;
    }

    @Override
    public void setFilter(@NonNull MVEFilter filter) {
        // The filter goes to the player, while getCurFilter reads the filter back from the project
        // rather than from the player.
        getPlayer().applyFilter(filter);
    }

    @Override
    public MVEFilter getCurFilter() {
        return getEditProject().getCurFilter();
    }

    @Override
    public MVEEditDamageProcessXKX createEditDamageProcess() {
        EditDamageChecker damageProcess = new EditDamageChecker(this);
        return damageProcess;
    }

    /**
     * Assumes getProject() returns an EditProjectXKX; any other type makes this cast throw
     * ClassCastException, and so getProjectData and getCurFilter fail too.
     */
    public EditProjectXKX getEditProject() {
        return (EditProjectXKX)getProject();
    }

}
