/*
 * Keeps each element as both key and value of one HashMap, so contains, add and remove are single
 * map lookups and get returns the stored instance rather than the argument.
 */
package com.melsaro.topaz.cmdb.shared.util.set.impl;

import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * CmdbHashSet kept as a HashMap from each element to itself, so get finds the stored element that
 * equals the argument in constant time.
 */
public class CmdbFastHashSetImpl extends AbstractSet implements CmdbHashSet, Serializable, Cloneable {

    private HashMap _elements;

    public CmdbFastHashSetImpl() {
        _elements = new HashMap();
    }

    public CmdbFastHashSetImpl(int initialCapacity) {
        _elements = new HashMap(initialCapacity);
    }

    public CmdbFastHashSetImpl(int initialCapacity, float loadFactor) {
        _elements = new HashMap(initialCapacity, loadFactor);
    }

    /**
     * Sizes the map so the whole collection fits under the 0.75 load factor without a resize, with
     * 16 as the floor: 30 elements give 30 / .75 + 1 = 41.
     */
    public CmdbFastHashSetImpl(Collection collection) {
        _elements = new HashMap(Math.max((int) (collection.size() / .75f) + 1, 16));
        addAll(collection);
    }

    /**
     * The stored element equal to the given one, or null.
     */
    public Object get(Object o) {
        return _elements.get(o);
    }

    /**
     * The containsKey check keeps the first stored instance: a put with an equal key would replace
     * the value with the new object, and get would then return that one.
     */
    public boolean add(Object o) {
        if (_elements.containsKey(o)) {
            return false;
        }
        _elements.put(o, o);
        return true;
    }

    public boolean remove(Object o) {
        if (!_elements.containsKey(o)) {
            return false;
        }
        _elements.remove(o);
        return true;
    }

    public boolean contains(Object o) {
        return _elements.containsKey(o);
    }

    public Iterator iterator() {
        return _elements.keySet().iterator();
    }

    public int size() {
        return _elements.size();
    }

    public boolean isEmpty() {
        return _elements.isEmpty();
    }

    public void clear() {
        _elements.clear();
    }

    /**
     * The copy gets its own map, so adding to or removing from it leaves this set alone; the
     * elements themselves are shared.
     */
    public Object clone() {
        try {
            CmdbFastHashSetImpl copy = (CmdbFastHashSetImpl) super.clone();
            copy._elements = (HashMap) _elements.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
