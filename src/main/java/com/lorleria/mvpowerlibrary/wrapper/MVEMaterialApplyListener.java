/*
 * Reports why a sticker or other material could not be applied.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEMaterialApplyListener {
    enum FailType {
        NotSupport,
        NotExist,
        Unknown
    }

    void onMaterialApplyFailed(FailType failType);
}
