/*
 * Declares, for the filter, the theme, the source work model and the edited music model, a damage
 * test, a getter of the damaged value and an update that takes a replacement. It also declares a
 * test that all videos exist. Each update takes the same type its getter returns.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

/**
 * Finds the files a draft needs that are gone, and takes replacements.
 */
public interface MVEEditDamageProcessXKX {
    boolean isAllVideoExist();

    boolean isFilterDamaged();

    MVEFilter getDamagedFilter();

    void updateDamagedFilter(MVEFilter filter);

    boolean isThemeDamaged();

    MVETheme getDamagedTheme();

    void updateDamagedTheme(MVETheme theme);

    boolean isSourceWorkModelDamaged();

    MVEWorkModel getDamagedSourceWorkModel();

    void updateDamagedSourceWorkModel(MVEWorkModel workModel);

    boolean isEditUpdatedMusicWorkModelDamaged();

    MVEWorkModelMusic getDamagedEditUpdatedMusicWorkModel();

    void updateDamagedEditUpdatedMusicWorkModel(MVEWorkModelMusic workModelMusic);
}
