/*
 * Applies a time effect to the preview by handing it to the context's player; applyTimeEffect
 * returns false without calling the player when either the context or the effect is null.
 */
package com.lorleria.mvpowerlibrary.edit.action;

public class TimeEffectAction extends Action {
    private ActionContext context;
    private EditTimeEffect timeEffect;

    public TimeEffectAction(ActionContext context, EditTimeEffect timeEffect) {
        this.context = context;
        this.timeEffect = timeEffect;
    }

    public boolean applyTimeEffect() {
        return context != null && timeEffect != null ?
                context.getPlayer().startTimeEffect(timeEffect) : false;
    }
}
