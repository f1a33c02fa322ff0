/*
 * Checks two Map contract points on CachedListMap: values are matched by equals, and an entry's
 * setValue returns the old value and writes through to the map.
 */
package com.melsaro.am.platform.processing.ble.core.impl.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * The map keeps to the java.util.Map contract for values and entries.
 */
public class CachedListMapTest {

    @Test
    public void equalValueIsFound() {
        CachedListMap map = new CachedListMap();
        // new String makes separate objects, so the lookups pass only if values compare by equals
        // and not by identity.
        map.put("k", new String("v"));
        assertTrue(map.containsValue(new String("v")));
        assertTrue(map.values().contains(new String("v")));
    }

    @Test
    public void entrySetValueReturnsPreviousValue() {
        CachedListMap map = new CachedListMap();
        map.put("k", "old");
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        // setValue must return the previous value, and the map must then give the new one through
        // get.
        assertEquals("old", entry.setValue("new"));
        assertEquals("new", map.get("k"));
    }
}
