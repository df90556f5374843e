/*
 * Bundles the editing session, storyboard, player and project into an ActionContext that each
 * concrete action holds. Action itself declares no members, and PressableEffectAction and
 * TimeEffectAction use the context only to reach the player.
 */
package com.lorleria.mvpowerlibrary.edit.action;

import com.lorleria.mvpowerlibrary.edit.BaseEditSession;
import com.lorleria.mvpowerlibrary.edit.EditProject;
import com.lorleria.mvpowerlibrary.edit.EditStoryboard;
import com.lorleria.mvpowerlibrary.edit.EditStoryboardPlayer;

public abstract class Action {

    /**
     * Holds all four references as given, nulls included; only the storyboard and the player have
     * getters.
     */
    public static class ActionContext {
        private BaseEditSession editor;
        private EditStoryboard storyboard;
        private EditStoryboardPlayer player;
        private EditProject project;

        public ActionContext(BaseEditSession editor, EditStoryboard storyboard,
                EditStoryboardPlayer player, EditProject project) {
            this.editor = editor;
            this.storyboard = storyboard;
            this.player = player;
            this.project = project;
        }

        public EditStoryboard getStoryboard() {
            return storyboard;
        }

        public EditStoryboardPlayer getPlayer() {
            return player;
        }
    }

}
