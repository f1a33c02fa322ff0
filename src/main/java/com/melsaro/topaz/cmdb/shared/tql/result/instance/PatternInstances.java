package com.melsaro.topaz.cmdb.shared.tql.result.instance;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * set of pattern instances.
 */

public interface PatternInstances extends Serializable {
    /**
     * returns an iterator of pattern instance.
     */
    public ReadOnlyIterator getInstancesIterator();

    /**
     * Adds one pattern instance to this set.
     */
    public void add(PatternInstance patternInstance);

    /**
     * Number of pattern instances held.
     */
    public int size();
}
