/*
 * Keeps CMDB objects in an array list in insertion order and finds them by ID with a linear scan.
 * Lookup, containment and removal by ID therefore take time proportional to the size. Adding does
 * not check IDs, so several objects may share one, and lookup by ID returns the first of them.
 * Iteration follows list order, and the order-insensitive comparison checks size, then matches
 * each of the other collection's objects by ID.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * The class is a implementation of <code>CmdbObjects</code>.
 *
 */
class CmdbObjectsImpl extends ArrayList implements CmdbObjects {

    public void add(CmdbObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Attempt to append null object ");
        }
        // No ID check is made here, so objects with duplicate IDs are all kept.
        super.add(object);
    }

    /**
     * Returns false when no object has this ID.
     */
    public boolean remove(CmdbObjectID id) {
        // Finds the first object with the ID, then removes it through the list's remove-by-object,
        // which takes out the first element equal to it. The short-circuit means a missing ID
        // returns false instead of letting the lookup throw.
        return contains(id) && remove(get(id));
    }

    public CmdbObject get(CmdbObjectID id) {
        for (int i = 0; i < size(); i++) {
            CmdbObject object = (CmdbObject) get(i);
            // Calls getID().equals on each stored element in order, so the first element whose ID
            // equals the argument is the one returned.
            if (object.getID().equals(id)) {
                return object;
            }
        }
        throw new NoSuchElementException(
            new StringBuffer().append("object [id=").append(id).append(
                "] doesn't exist in CmdbobjectsImpl").toString());
    }

    public boolean contains(CmdbObjectID id) {
        for (int i = 0; i < size(); i++) {
            CmdbObject object = (CmdbObject) get(i);
            if (object.getID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public ReadOnlyIterator getObjectsIterator() {
        if (isEmpty()){
            return EmptyIterator.getInstance();
        }
        // Wraps the list's own iterator, so elements come out in insertion order.
        return  new ReadOnlyIteratorImpl(iterator());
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
        // Sizes must match first; after that each of the other's objects must be non-null, have
        // its ID present here and equal the first object stored under that ID.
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
