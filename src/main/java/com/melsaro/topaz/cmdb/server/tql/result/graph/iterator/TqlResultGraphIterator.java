package com.melsaro.topaz.cmdb.server.tql.result.graph.iterator;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;

import java.util.NoSuchElementException;

/**
 * Provides read-only access to the result graph and a navigation mechanism
 * over its elements.
 */
public interface TqlResultGraphIterator
{

	/**
	 * Shared iterator for a position with no object: getCurrentObject gives null, both has-methods
	 * give false, and both next-methods throw NoSuchElementException.
	 */
	public static TqlResultGraphIterator EmptyIterator = new TqlResultGraphIterator()
	{
		public ModelObject getCurrentObject()
		{
			return null;
		}

		public boolean hasNextChild()
		{
			return false;
		}

		public TqlResultGraphIterator nextChildIterator()
		{
			throw new NoSuchElementException(
					"TqlResultGraphIterator EmptyIterator");
		}

		public boolean hasNextParent()
		{
			return false;
		}

		public TqlResultGraphIterator nextParentIterator()
		{
			throw new NoSuchElementException(
					"TqlResultGraphIterator EmptyIterator");
		}

	};

	/**
	 * Gets the current ModelObject from the result graph
	 * 
	 * @return ModelObject
	 */
	public abstract ModelObject getCurrentObject();

	/**
	 * Checks whether their exists a child of this current object
	 * 
	 * @return true if there are children, otherwise false
	 */
	public abstract boolean hasNextChild();

	/**
	 * Gets the next TqlResultGraphIterator of a child
	 * 
	 * @return nextChildIterator
	 */
	public abstract TqlResultGraphIterator nextChildIterator();

	/**
	 * Checks whether their exists a parent of this current object
	 * 
	 * @return true if there are any parents, otherwise false
	 */
	public abstract boolean hasNextParent();

	/**
	 * Gets the next TqlResultGraphIterator of a parent
	 * 
	 * @return nextParentIterator
	 */
	public abstract TqlResultGraphIterator nextParentIterator();
}
