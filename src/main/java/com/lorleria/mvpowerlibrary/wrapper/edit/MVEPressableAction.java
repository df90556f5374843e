/*
 * Handle of a running press-and-hold effect, ended by submit().
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * A press-and-hold effect being played; submit() ends it and keeps it.
 */
public interface MVEPressableAction {
    MVEFilterEffectEditInfo submit();
}
