package com.melsaro.topaz.cmdb.shared.tql.change.filter.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.filter.PatternGroupIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

/**
 * Implement list of TQL filter group ids
 *
 */

public class PatternGroupIdsImpl extends ArrayList implements PatternGroupIds {

    /**
     * adds pattern group ID to the filter
     *
     * @param patternGroupId
     */
    public void addGroup(PatternGroupId patternGroupId) {
        // Duplicates are kept, because this is a list and not a set.
        super.add(patternGroupId);
    }

    /**
     * Indicates whether pattern group id is filter
     *
     * @param patternGroupId
     * @return true if pattern group id is present in the container
     */
    public boolean contains(PatternGroupId patternGroupId) {
        // Membership uses equals of PatternGroupId. A null argument is allowed by ArrayList.
        return super.contains(patternGroupId);
    }

    /**
     * Returns read only iterator for pattern group ids
     *
     * @return read only iterator
     */
    public ReadOnlyIterator getGroups() {
        // Gives the same iteration as getReadOnlyIterator.
        return new ReadOnlyIteratorImpl(iterator());
    }

    /**
     * Returns read only iterator for pattern group ids
     *
     * @return read only iterator
     */
    public ReadOnlyIterator getReadOnlyIterator() {
        // The iterator is live over this list, so adding to the list while iterating fails in the
        // usual ArrayList way.
        return new ReadOnlyIteratorImpl(iterator());
    }


}
