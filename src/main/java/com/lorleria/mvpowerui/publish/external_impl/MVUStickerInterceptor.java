/*
 * Called once for each category; a false return keeps that category out.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import com.lorleria.mvpowerui.publish.MVUStickerCategoryInfo;

/**
 * Lets the host app decide which sticker categories are shown.
 */
public interface MVUStickerInterceptor {
    boolean isValidStickerCategory(MVUStickerCategoryInfo category);
}
