/*
 * Keeps CMDB objects in a hash map keyed by each object's ID. Adding, lookup, containment and
 * removal all go by ID, and adding an object whose ID is already present replaces the earlier one.
 * Iteration runs over the map's values in the map's own order. The order-insensitive comparison
 * checks size, then looks up each of the other collection's objects here by ID.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * The class is implementation of <code>CmdbObjects</code>.
 *
 */
class CmdbObjectsHashMapImpl extends HashMap implements CmdbObjects {


    public void add(CmdbObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Attempt to append null object ");
        }
        // Because put overwrites, the size stays the same when the ID is already present.
        super.put(object.getID(),object);
    }

    public boolean remove(CmdbObjectID id) {
        return super.remove(id) != null;
    }

    public CmdbObject get(CmdbObjectID id) {
        // The key is checked first so that a missing ID raises NoSuchElementException instead of
        // returning null.
        if (super.containsKey(id)){
            return (CmdbObject) super.get(id);
        }
        throw new NoSuchElementException(
            new StringBuffer().append("object [id=").append(id).append(
                "] doesn't exist in CmdbobjectsImpl").toString());
    }

    public boolean contains(CmdbObjectID id) {
        return super.containsKey(id);
    }

    public ReadOnlyIterator getObjectsIterator() {
         // An empty collection returns the shared empty iterator rather than wrapping an iterator
         // over no values.
         if (super.isEmpty()){
            return EmptyIterator.getInstance();
        }
        return  new ReadOnlyIteratorImpl(super.values().iterator());
   }

    public boolean equalsIgnoreOrder(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CmdbObjects)) {
            return false;
        }
        if (o == null) {
            return false;
        }
        CmdbObjects objects = (CmdbObjects) o;
        // Once the sizes are equal, the result is true only if each object from the other
        // collection is non-null, has its ID present here and equals the entry stored under that
        // ID.
        if (size() != objects.size()) {
            return false;
        }

        ReadOnlyIterator objectsIter = objects.getObjectsIterator();
        while (objectsIter.hasNext()) {
            CmdbObject object = (CmdbObject) objectsIter.next();
            if (object == null) {
                return false;
            }
            if (!contains(object.getID())) {
                return false;
            }
            CmdbObject thisObject = get(object.getID());
            if (!object.equals(thisObject)) {
                return false;
            }
        }
        return true;
   }
}
