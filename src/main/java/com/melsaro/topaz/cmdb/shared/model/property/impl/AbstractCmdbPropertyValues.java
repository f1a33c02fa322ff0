package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * ArrayList-backed list of property values that drops null adds and compares with other
 * collections regardless of element order.
 */
abstract class AbstractCmdbPropertyValues extends ArrayList implements CmdbPropertyValues {

    public AbstractCmdbPropertyValues() {
    }

    public AbstractCmdbPropertyValues(int initialCapacity) {
        super(initialCapacity);
    }

    protected AbstractCmdbPropertyValues(Collection c) {
        super(c);
    }

    public AbstractCmdbPropertyValues(CmdbPropertyValues propertyValues) {
        this((Collection) propertyValues);
    }

    public int size() {
        return super.size();
    }

    public boolean isEmpty() {
        return super.isEmpty();
    }

    public Object clone() {
        return super.clone();
    }

    public void clear() {
        super.clear();
    }

    /**
     * A null element is not stored, yet the call still returns true, so the return value does not
     * show whether anything was added.
     */
    public boolean add(Object o) {
        if (o != null) {
            return super.add(o);
        }

        return true;
    }

    /**
     * The list iterator is wrapped in ReadOnlyIteratorImpl before it is handed out.
     */
    public ReadOnlyIterator valuesIterator() {
        return new ReadOnlyIteratorImpl(super.iterator());
    }


    /**
     * Equal to any Collection of the same size whose elements are all contained here, with order
     * ignored; e.g. [1, 2] equals [2, 1].
     */
    public boolean equals(Object o) {
        if (!(o instanceof Collection)) {
            return false;
        }

        Collection collection = (Collection) o;
        if (size() != collection.size()) {
            return false;
        }

        return super.containsAll(collection);
    }

    /**
     * Hashing on size alone keeps two lists that are equal in any order at the same hash.
     */
    public int hashCode() {
        return size();
    }

    /**
     * Orders objects by their hashCode values, ascending.
     */
    static class HashCodeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int hc1 = o1.hashCode();
            int hc2 = o2.hashCode();
            return hc1 < hc2 ? -1 : (hc1 == hc2 ? 0 : 1);
        }
    }

    private static HashCodeComparator HASH_CODE_COMPARETOR = new HashCodeComparator();

}
