package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * A press-and-hold filter effect as it was kept in a project.
 */
public interface MVEFilterEffectEditInfo {
}
