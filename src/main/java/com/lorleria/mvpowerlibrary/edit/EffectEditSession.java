/*
 * Effect-editing session that works through an ActionContext: pressable filter effects and time
 * effects run as action objects, and themes are set on the player directly. At construction it
 * records the player's current storyboard content. cancel puts that content back on the player
 * only if the changed flag is set, and save does nothing itself. The effect, time-effect and theme
 * queries read the storyboard held by the host.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.support.annotation.NonNull;

import com.lorleria.mvpowerlibrary.edit.action.Action.ActionContext;
import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectAction;
import com.lorleria.mvpowerlibrary.edit.action.TimeEffectAction;
import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableAction;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class EffectEditSession implements MVEEditEffectSessionXKX {
    private ActionContext sessionHost;
    /**
     * Captured in the constructor so that cancel can hand it back to the player.
     */
    private EditStoryboard.StoryboardContent originalContent;
    /**
     * startFilterEffect sets this only when the effect plays. undoFilterEffect and
     * changeTimeEffect set it before their action runs, so it stays true even when the action
     * reports failure.
     */
    private boolean changed = false;

    public EffectEditSession(ActionContext sessionHost) {
        this.sessionHost = sessionHost;
        originalContent = this.sessionHost.getPlayer().getStoryboardContent();
    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {
        if (changed) {
            sessionHost.getPlayer().setStoryboardContent(originalContent);
        }
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public int getFilterEffectEditInfoCount() {
        return getStoryboard().getPressableEffectInfoCount();
    }

    @Override
    public MVEFilterEffectEditInfo getFilterEffectEditInfo(int index) {
        return getStoryboard().getPressableEffectInfo(index);
    }

    @Override
    public boolean canUndoFilterEffect() {
        // Undo is offered whenever at least one pressable effect info is recorded on the
        // storyboard.
        return getFilterEffectEditInfoCount() > 0;
    }

    @Override
    public MVETimeEffect getCurTimeEffect() {
        return getStoryboard().getTimeEffect();
    }

    @Override
    public MVEPressableAction startFilterEffect(@NonNull MVEEffect effect, int filterIndex) {
        PressableEffectAction action = null;
        // A null effect or one that is not an EditPressableEffect yields null without touching the
        // changed flag.
        if (effect != null && effect instanceof EditPressableEffect) {
            action = new PressableEffectAction(sessionHost, (EditPressableEffect) effect, filterIndex);
            if (action.playEffect()) {
                changed = true;
            } else {
                // When playEffect fails, the caller gets null rather than the action.
                action = null;
            }
        }
        return action;
    }

    @Override
    public boolean undoFilterEffect() {
        if (!canUndoFilterEffect()) {
            return false;
        } else {
            changed = true;
            // Undo builds an action from the host alone and returns the result of its
            // pausePreview.
            return new PressableEffectAction(sessionHost).pausePreview();
        }
    }

    @Override
    public boolean changeTimeEffect(@NonNull MVETimeEffect timeEffect) {
        boolean result = false;

        // Only EditTimeEffect instances are applied; anything else returns false and leaves the
        // changed flag as it was.
        if (timeEffect != null && timeEffect instanceof EditTimeEffect) {
            changed = true;
            result = new TimeEffectAction(sessionHost, (EditTimeEffect) timeEffect).applyTimeEffect();
        }

        return result;
    }

    @Override
    public void setTheme(@NonNull MVETheme theme) {
        changed |= true;
        sessionHost.getPlayer().setTheme(theme, false);
    }

    @Override
    public MVETheme getCurTheme() {
        return getStoryboard().getTheme();
    }

    private EditStoryboard getStoryboard() {
        return sessionHost.getStoryboard();
    }

}
