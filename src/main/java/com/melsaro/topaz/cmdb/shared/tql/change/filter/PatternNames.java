package com.melsaro.topaz.cmdb.shared.tql.change.filter;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Interface describes pattern names container
 *
 */
public interface PatternNames {

/**
 * adds pattern name to the filter
 * @param patternName
 */
public void addPatternName (String patternName);

/**
 * Indicates whether pattern name is in the filter
 * @param patternName
 * @return true if pattern name is present
 */
public boolean contains (String patternName);

/**
 * Returns read only iterator for pattern names container
 * @return read only iterator
 */
public ReadOnlyIterator getReadOnlyIterator();

/**
 * checks emptiness of the container
 * @return true if container is empty
 */
public boolean isEmpty();

}
