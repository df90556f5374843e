/*
 * Collects the keys of a selection map that hold a given value; a null map gives an empty list.
 */
package com.yixia.xiaokaxiu.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers for selections kept as maps (row index to checked).
 */
public class SelectionUtils {

    /** The keys whose value equals the given one (e.g. the checked rows of a selection). */
    public static <K, V> List<K> getKeysByValue(Map<K, V> map, V value) {
        List<K> keys = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                // A null value matches only null entries; otherwise equals decides. For example,
                // {0:true, 1:false, 2:true} asked for true yields 0 and 2, in the map's iteration
                // order.
                if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                    keys.add(entry.getKey());
                }
            }
        }
        return keys;
    }
}
