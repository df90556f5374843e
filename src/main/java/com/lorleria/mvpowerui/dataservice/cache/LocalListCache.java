/*
 * Keeps a list of Identifiable items in shared preferences as one serialized string under
 * storageKey. The list is loaded lazily on first access and mirrored in an id-keyed map for
 * lookups. Subclasses supply the string format through serialize and deserialize, and choose which
 * incoming info becomes an item in addFromInfo, which then calls addItem. Every accepted add
 * rewrites the whole stored list.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;

import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.Identifiable;
import com.lorleria.mvpowerui.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LocalListCache<T extends Identifiable> {
    private List<T> items;
    private Map<String, T> itemsById;
    private Context context;
    private String storageKey;

    public LocalListCache(Context context, String storageKey) {
        this.context = context;
        this.storageKey = storageKey;
    }

    public List<T> getItems() {
        ensureLoaded();
        return items;
    }

    public boolean containsId(String id) {
        ensureLoaded();
        return (id != null && itemsById.get(id) != null);
    }

    public abstract boolean addFromInfo(DownloadableItemInfo info);

    /**
     * Inserts at index 0, so the list reads newest first. It rejects null or an id already
     * present. On success it saves the full list at once and returns true.
     */
    protected boolean addItem(T item) {
        ensureLoaded();
        boolean result = false;
        if (item != null && itemsById.get(item.getId()) == null) {
            items.add(0, item);
            itemsById.put(item.getId(), item);
            result = true;
            saveItems(items);
        }
        return result;
    }

    /**
     * Storage is read only while items is null. If the stored string is empty or deserializes to
     * null, both collections start empty, so after this call items and itemsById are never null.
     * When stored JSON repeats an id, every entry stays in the list but the map keeps the last
     * one.
     */
    private void ensureLoaded() {
        if (items == null) {
            String jsonString = (String) PreferenceUtil.get(context, storageKey, "");
            if (!StringUtils2.isNullOrEmpty(jsonString)) {
                items = deserialize(jsonString);

                if (items != null) {
                    itemsById = new HashMap<>();
                    for (T item : items) {
                        itemsById.put(item.getId(), item);
                    }
                }
            }
        }
        if (items == null) {
            items = new ArrayList<>();
            itemsById = new HashMap<>();
        }
    }

    private void saveItems(List<T> items) {
        if (items != null) {
            String jsonString = serialize(items);
            PreferenceUtil.put(context, storageKey, jsonString);
        }
    }

    protected abstract String serialize(List<T> items);

    protected abstract List<T> deserialize(String jsonString);
}
