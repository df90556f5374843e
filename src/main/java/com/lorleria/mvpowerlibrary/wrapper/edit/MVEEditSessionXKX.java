/*
 * Edit session of a recorded-video project that adds project data export, a filter, effect editing
 * and damage checks.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;

/**
 * Edit session of a recorded-video project.
 */
public interface MVEEditSessionXKX extends MVEEditSession {
    String getProjectData();

    MVEEditEffectSessionXKX createEditEffectSession();

    void setFilter(MVEFilter filter);

    MVEFilter getCurFilter();

    MVEEditDamageProcessXKX createEditDamageProcess();
}
