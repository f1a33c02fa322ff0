/*
 * Declares a cursor over a pattern graph that sits on one node and hands out new cursors for that
 * node's children and parents. It also holds a shared empty cursor for the case with no node.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.iterator;

import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;

import java.util.NoSuchElementException;

public interface PatternGraphIterator extends GraphIterator
{
	/**
	 * Shared stateless instance. getCurrentNode gives null and both has-checks give false. Asking
	 * for a next child or parent throws NoSuchElementException, so callers must check hasNextChild
	 * or hasNextParent first.
	 */
	public static final PatternGraphIterator EmptyIterator = new PatternGraphIterator()
	{

		public PatternNode getCurrentNode()
		{
			return null;
		}

		public boolean hasNextChild()
		{
			return false;
		}

		public PatternGraphIterator nextChildIterator()
		{
			throw new NoSuchElementException("PatternGraphIterator InternalEmptyIterator");
		}

		public boolean hasNextParent()
		{
			return false;
		}

		public PatternGraphIterator nextParentIterator()
		{
			throw new NoSuchElementException("PatternGraphIterator InternalEmptyIterator");
		}
	};
	
	PatternNode getCurrentNode();
	
	boolean hasNextChild();
	
	PatternGraphIterator nextChildIterator();

	boolean hasNextParent();

	PatternGraphIterator nextParentIterator();
}
