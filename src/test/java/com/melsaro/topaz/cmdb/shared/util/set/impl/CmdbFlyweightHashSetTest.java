/*
 * Tests a flyweight hash set. It checks that lookups with an equal key return the stored instance,
 * that a duplicate add is refused, and that growth from a tiny capacity, removals, later adds and
 * iteration keep exactly the expected elements.
 */
package com.melsaro.topaz.cmdb.shared.util.set.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The flyweight set keeps every element once, finds the stored instance by an equal one, and
 * stays right while it grows and after removals.
 */
public class CmdbFlyweightHashSetTest {

    @Test
    public void getReturnsTheStoredInstanceAndDuplicatesAreKeptOnce() {
        CmdbFlyweightHashSet set = new CmdbFlyweightHashSet();
        // new String makes equal but distinct instances, so assertSame below proves get returns
        // the stored one, not the probe.
        String stored = new String("id-1");

        assertTrue(set.add(stored));
        // Adding an equal element returns false and does not replace the stored instance.
        assertFalse(set.add(new String("id-1")));
        assertEquals(1, set.size());
        assertSame(stored, set.get(new String("id-1")));
        assertNull(set.get("id-2"));
    }

    @Test
    public void growsAndRemovesWithoutLosingElements() {
        // Capacity 2 at load factor 0.75 forces many resizes while 1000 elements are added.
        CmdbFlyweightHashSet set = new CmdbFlyweightHashSet(2, 0.75f);
        for (int i = 0; i < 1000; i++) {
            set.add(Integer.valueOf(i));
        }
        // Removes the 500 even numbers from 0 to 998, and each removal must report true.
        for (int i = 0; i < 1000; i += 2) {
            assertTrue(set.remove(Integer.valueOf(i)));
        }
        // Adds 500 new numbers after the removals: 500 odd left plus 500 new gives the 1000
        // asserted below.
        for (int i = 1000; i < 1500; i++) {
            set.add(Integer.valueOf(i));
        }

        assertEquals(1000, set.size());
        assertFalse(set.contains(Integer.valueOf(10)));
        assertTrue(set.contains(Integer.valueOf(11)));
        assertTrue(set.contains(Integer.valueOf(1499)));

        // Collecting the iterator into a HashSet and getting 1000 shows that iteration reaches
        // every stored element.
        Set seen = new HashSet();
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            seen.add(iterator.next());
        }
        assertEquals(1000, seen.size());
    }
}
