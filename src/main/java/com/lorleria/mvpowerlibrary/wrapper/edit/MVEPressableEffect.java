package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;

/**
 * A filter effect applied while the user holds it down.
 */
public interface MVEPressableEffect extends MVEEffect {
}
