/*
 * Predicate that decides whether an object is kept.
 */
package com.melsaro.topaz.cmdb.shared.util.iterator;

public interface CmdbFilter
{
	boolean filter(Object obj);
}
