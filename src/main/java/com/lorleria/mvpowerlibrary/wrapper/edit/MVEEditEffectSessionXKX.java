/*
 * Declares effect editing inside an edit session: press-and-hold filter effects with undo, one
 * current time effect, and a theme. startFilterEffect returns an action whose submit() yields the
 * kept effect info, and save() and cancel() act on the whole effect session.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;

/**
 * Effect editing of an edit session; cancel() goes back to where the session began.
 */
public interface MVEEditEffectSessionXKX {
    void save();

    void cancel();

    boolean isChanged();

    int getFilterEffectEditInfoCount();

    MVEFilterEffectEditInfo getFilterEffectEditInfo(int index);

    boolean canUndoFilterEffect();

    boolean undoFilterEffect();

    MVETimeEffect getCurTimeEffect();

    MVEPressableAction startFilterEffect(MVEEffect effect, int filterIndex);

    boolean changeTimeEffect(MVETimeEffect timeEffect);

    void setTheme(MVETheme theme);

    MVETheme getCurTheme();
}
