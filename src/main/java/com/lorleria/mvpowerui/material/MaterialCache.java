/*
 * Wraps the sticker SDK's material service. fetchGroups passes the request straight through, while
 * fetchMaterials wraps the caller's listener so that each material returned is stored in an id map
 * before the caller hears about it. getMaterial, getInfo and isDownloaded read only that map, so
 * an id that no successful fetch returned gives null or false. The map therefore has to be filled
 * by fetchMaterials before a lookup can find anything.
 */
package com.lorleria.mvpowerui.material;

import android.content.Context;

import com.lorleria.mvpowerui.dataservice.cache.LocalListCache;
import com.lorleria.mvpowerui.dataservice.info.TipInfo;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialGroupId;
import com.sensetime.sensear.SenseArMaterialService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Front of the sticker SDK's material service: fetches groups and materials and remembers every
 * material fetched, by id, for applying and download checks.
 */
public class MaterialCache {
    private Context context;
    private LocalListCache localCache;
    /**
     * Every access holds the lock of the map itself, so a fetch callback that is storing entries
     * never overlaps a lookup.
     */
    private Map<String, SenseArMaterial> materials = new HashMap<>();

    public MaterialCache(Context context, LocalListCache localCache) {
        this.context = context;
        this.localCache = localCache;
    }

    public void fetchGroups(SenseArMaterialService.FetchGroupsListener listener) {
        SenseArMaterialService.shareInstance().fetchAllGroups(listener);
    }

    public void fetchMaterials(String groupId, final SenseArMaterialService.FetchMaterialListener listener) {
        SenseArMaterialService.shareInstance().fetchMaterialsFromGroupId("", groupId,
                new SenseArMaterialService.FetchMaterialListener() {
                    @Override
                    public void onSuccess(List<SenseArMaterial> list) {
                        // A null list skips caching but is still forwarded. A material whose id
                        // was already stored replaces the earlier entry.
                        if (list != null) {
                            synchronized (materials) {
                                for (SenseArMaterial material : list) {
                                    materials.put(material.id, material);
                                }
                            }
                        }
                        listener.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int resultCode, String message) {
                        listener.onFailure(resultCode, message);
                    }
                });
    }

    public SenseArMaterial getMaterial(String id) {
        synchronized (materials) {
            // A null id returns null without touching the map.
            return id == null ? null : materials.get(id);
        }
    }

    /**
     * Known materials carry no action tip and keep the current face beauty (step 0).
     */
    public TipInfo getInfo(String id) {
        // An unknown id gives null rather than a default tip.
        return getMaterial(id) == null ? null : new TipInfo(0, 0, null);
    }

    public boolean isDownloaded(String id, boolean checkPackage) {
        SenseArMaterial material = getMaterial(id);
        // An id that has never been fetched is reported as not downloaded without asking the SDK.
        return material != null && SenseArMaterialService.shareInstance().isMaterialDownloaded(context, material);
    }
}
