package com.melsaro.am.bac.core.ui.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Centralized map management routines
 *
 */
public class MapUtils {
    /** Create a new map */
    public static Map createMap() {
        // A HashMap has no ordering and accepts null keys and values.
        return (new HashMap());
    }

    /**
     * Add an object to a map
     *
     * @param map   The map to add to.
     * @param key   The key to use as the mapping to the entry
     * @param value The object to add.
     */
    public static void put(Map map, Object key, Object value) {
        map.put(key, value);
    }

    /** Fetch the object from the supplied map for the given key */
    public static Object get(Map map, Object key) {
        // Null means the key is absent or mapped to null; the two cases cannot be told apart.
        return (map.get(key));
    }

    /**
     * Remove the supplied entry if it exists in the map.
     *
     * @param map The target map
     * @param key The key to use to find the value to remove
     * @return The value that was successfully removed or NULL if not found.
     */
    public static Object remove(Map map, Object key) {
        return (map.remove(key));
    }
}
