/*
 * Declares the untyped operations that every typed value list shares: size and emptiness,
 * clearing, cloning, lookup by value or index, and read-only iteration.
 */
package com.melsaro.topaz.cmdb.shared.model.property.value;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public interface CmdbPropertyValues {
    int size();

    boolean isEmpty();

    Object clone();

    void clear();

    ReadOnlyIterator valuesIterator();

    boolean contains(Object value);

    int indexOf(Object value);
}
