/*
 * Factory contract for the sticker stack: it builds a persisted list cache, then a data source and
 * a material loader on top of that cache.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;

import com.lorleria.mvpowerui.material.MaterialCache;

public interface CacheFactory
{
    LocalListCache createStickerCache(Context context);

    StickerDataSource createSecondaryCache(Context context, LocalListCache cache);

    MaterialCache createLoader(Context context, LocalListCache cache);
}
