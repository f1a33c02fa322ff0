package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

/**
 * A group of selectors that is itself used as a single selector.
 */
public interface TripleSelectors extends TripleSelector 
{

	/**
	 * Adds a TripleSelector to the list.
	 */
	public void add(TripleSelector tripleSelector);

	/**
	 * Gets the size of the list.
	 */
	public int size();

}
