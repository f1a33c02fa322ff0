/*
 * Represents a CMDB objects collection that never holds anything, shared through one static
 * instance. Queries answer as empty, while adding, removing and getting by ID all throw
 * UnsupportedOperationException, so callers must check contains or size first.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.Serializable;

/**
 *  This class is an immutable, empty implementation of <code>CmdbObjects</code>.
 * Methods "add", "remove" and "get" throw an UnsupportedOperationException.
 *
 */
public class EmptyCmdbObjects implements CmdbObjects, Serializable {

    /**
     * Created once when the class loads; the private constructor keeps other code from creating
     * more.
     */
    private final static CmdbObjects _theInstance = new EmptyCmdbObjects();

    /**
     *  Get the singleton Instance of empty CMDB objects.
     * @return Empty Cmdb objects
     */
    public static CmdbObjects getInstance() {
        return _theInstance;
    }

    private EmptyCmdbObjects() {
    }


    public void add(CmdbObject object) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(CmdbObjectID id) {
        throw new UnsupportedOperationException();
    }

    public CmdbObject get(CmdbObjectID id) {
        // Throws UnsupportedOperationException rather than NoSuchElementException, unlike the
        // lookups in the other collections, since no ID can ever be present.
        throw new UnsupportedOperationException();
    }

    public boolean contains(CmdbObjectID id) {
        return false;
    }

    public ReadOnlyIterator getObjectsIterator() {
        return EmptyIterator.getInstance();
    }

    public boolean isEmpty() {
        return true;
    }

    public int size() {
        return 0;
    }

    public boolean equalsIgnoreOrder(Object o) {
        // A deserialized copy is a separate object and fails this identity test, but the size
        // check below still makes it equal to any empty collection.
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
        // Any CmdbObjects with size zero counts as equal, whatever its class.
        if (objects.size() != 0) {
            return false;
        }
        return true;

    }
}
