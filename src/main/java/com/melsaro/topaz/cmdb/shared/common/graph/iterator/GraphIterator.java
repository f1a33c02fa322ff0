/*
 * Empty marker type for graph iterators; implementations add navigation methods.
 */
package com.melsaro.topaz.cmdb.shared.common.graph.iterator;

public interface GraphIterator 
{
}
