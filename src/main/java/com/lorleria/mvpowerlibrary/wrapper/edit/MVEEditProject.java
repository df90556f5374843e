package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Marker for an editable project an edit factory can open.
 */
public interface MVEEditProject {
}
