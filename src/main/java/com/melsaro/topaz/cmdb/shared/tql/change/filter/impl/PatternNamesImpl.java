package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternNames;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * Implementation of interface PatternNames
 *
 */
class PatternNamesImpl extends ArrayList implements PatternNames {

    /**
     * adds pattern name to the filter
     *
     * @param patternName
     */
    public void addPatternName(String patternName) {
        // Duplicates and nulls are both kept.
        super.add(patternName);
    }

    /**
     * Indicates whether pattern name is in the filter
     *
     * @param patternName
     * @return true if pattern name is present
     */
    public boolean contains(String patternName) {
        // Name matching is exact and case-sensitive, as String.equals is.
        return super.contains(patternName);
    }

    /**
     * Returns read only iterator for pattern names container
     *
     * @return read only iterator
     */
    public ReadOnlyIterator getPatternNames() {
        // Gives the same iteration as getReadOnlyIterator.
        return new ReadOnlyIteratorImpl(iterator());
    }

    /**
     * Returns read only iterator for pattern names container
     *
     * @return read only iterator
     */
    public ReadOnlyIterator getReadOnlyIterator() {
        // The iterator is live over this list, so changing the list during iteration fails in the
        // usual ArrayList way.
        return new ReadOnlyIteratorImpl(iterator());
    }
}
