/*
 * Creates a beauty engine; MVEConfigure keeps one as a global setting.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEFaceBeautyEngineFactory {
    MVEFaceBeautyEngine createEngine(boolean multiEffectPreview);
}
