/*
 * Drives a press-and-hold effect on the storyboard player. playEffect starts playback and applies
 * the effect, pausePreview pauses and removes it, and submit pauses and turns the effect into edit
 * info for the given layer. All three calls reach the player through the held ActionContext.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.edit.EditStoryboardPlayer;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPressableAction;

public class PressableEffectAction extends Action implements MVEPressableAction {
    private ActionContext context;
    private EditPressableEffect effect;
    private int layerIndex;

    /**
     * Leaves the effect null and the layer at 0, so playEffect on such an instance always returns
     * false.
     */
    public PressableEffectAction(ActionContext context) {
        this(context, null, 0);
    }

    public PressableEffectAction(ActionContext context, EditPressableEffect effect, int layerIndex) {
        this.context = context;
        this.effect = effect;
        this.layerIndex = layerIndex;
    }

    public boolean playEffect() {
        if (context != null && effect != null) {
            EditStoryboardPlayer player = getPlayer();
            player.startPlay();
            return player.startPressableEffect(effect);
        }
        return false;
    }

    /**
     * Requires a non-null context, which is not checked here as it is in playEffect.
     */
    public boolean pausePreview() {
        EditStoryboardPlayer player = getPlayer();
        player.pausePlay();
        return player.removePressableEffect();
    }

    @Override
    public MVEFilterEffectEditInfo submit() {
        EditStoryboardPlayer player = getPlayer();
        player.pausePlay();
        return player.endPressableEffect(effect, layerIndex);
    }

    private EditStoryboardPlayer getPlayer() {
        return context.getPlayer();
    }
}
