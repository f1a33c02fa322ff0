package com.melsaro.topaz.cmdb.shared.tql.change.filter;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Interface describes pattern group ids container
 *
 */
public interface PatternGroupIds {

    /**
     * adds pattern group ID to the filter
     * @param patternGroupId
     */
    public void addGroup(PatternGroupId patternGroupId);

    /**
     * Indicates whether pattern group id is filter
     * @param patternGroupId
     * @return true if pattern group id is present in the container
     */
    public boolean contains(PatternGroupId patternGroupId);

    /**
     * Returns read only iterator for pattern group ids
     * @return read only iterator
     */
    public ReadOnlyIterator getReadOnlyIterator();

    /**
     * Check emptiness of the container
     * @return true if container is empty
     */
    public boolean isEmpty();

}
