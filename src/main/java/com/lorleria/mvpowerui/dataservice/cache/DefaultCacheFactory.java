/*
 * Default factory that backs the sticker list with StickerInfoCache and creates a new object on
 * each call. It passes the caller's cache to SenseArStickerDataSource or MaterialCache, so callers
 * should make the list cache first and hand the same instance to both.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;

import com.lorleria.mvpowerui.material.MaterialCache;

public class DefaultCacheFactory implements CacheFactory
{
    @Override
    public LocalListCache createStickerCache(Context context)
    {
        return new StickerInfoCache(context);
    }

    @Override
    public StickerDataSource createSecondaryCache(Context context, LocalListCache cache)
    {
        return new SenseArStickerDataSource(context, cache);
    }

    @Override
    public MaterialCache createLoader(Context context, LocalListCache cache)
    {
        return new MaterialCache(context, cache);
    }
}
