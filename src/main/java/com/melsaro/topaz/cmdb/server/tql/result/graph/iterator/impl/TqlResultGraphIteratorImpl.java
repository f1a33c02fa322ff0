/*
 * Walks a TqlResultGraph one object at a time. Children are the objects at end2 of links whose
 * end1 is the current object, and parents are the objects at end1 of links whose end2 is the
 * current object. Each move returns a new iterator placed on the neighbour object and sharing the
 * same graph. The child and parent link iterators are built lazily on the first hasNext or next
 * call and then kept, so repeated calls move forward through the matching links instead of
 * starting over.
 */
package com.melsaro.topaz.cmdb.server.tql.result.graph.iterator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.graph.iterator.TqlResultGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

/**
 * Implementation of the TqlResultGraphIterator Interface.
 */
public class TqlResultGraphIteratorImpl implements TqlResultGraphIterator
{
	/**
	 * Shared by every iterator reached from this one, because each move passes it to the new
	 * instance.
	 */
	private TqlResultGraph _graph;

	private ModelObject _currentObject;

	/**
	 * Null until the first child call; after that it holds the position among the matching links.
	 */
	private CmdbFilterIterator _childrenIterator;

	private CmdbFilterIterator _parentIterator;

	/**
	 * Constructor
	 * 
	 * @param graph
	 *            TqlResultGraph
	 * @param currentObject
	 *            ModelObject
	 */
	public TqlResultGraphIteratorImpl(TqlResultGraph graph,
			ModelObject currentObject)
	{
		// Both setters reject null with IllegalArgumentException, so an iterator is never built
		// without a graph and a current object.
		setGraph(graph);
		setCurrentObject(currentObject);
	}

	public boolean hasNextChild()
	{
		// The first call builds the filtered scan over every link in the graph, so its cost grows
		// with the total number of links, not the number of children.
		return getChildrenIterator().hasNext();
	}

	public TqlResultGraphIterator nextChildIterator()
	{
		ModelLink nextLink = (ModelLink) getChildrenIterator().next();
		// A child is the end2 side of the link. If the graph returns null for that ID, the new
		// iterator's constructor throws IllegalArgumentException.
		ModelObject nextChild = getGraph().getObject(nextLink.getEnd2().getID());
		return new TqlResultGraphIteratorImpl(getGraph(), nextChild);
	}

	public boolean hasNextParent()
	{
		return getParentIterator().hasNext();
	}

	public TqlResultGraphIterator nextParentIterator()
	{
		ModelLink nextLink = (ModelLink) getParentIterator().next();
		// A parent is the end1 side of the link, the mirror of nextChildIterator.
		ModelObject nextParent = getGraph().getObject(nextLink.getEnd1().getID());
		return new TqlResultGraphIteratorImpl(getGraph(), nextParent);
	}

	private CmdbFilterIterator makeChildrenIterator()
	{
		// Wraps a fresh links iterator from the graph, so children and parents are scanned
		// independently of each other.
		CmdbFilterIterator childrenIterator = FilterIteratorFactory
				.createReadOnlyFilterIterator(getGraph().getLinksIterator());
		childrenIterator.addFilter(createChildrenAssocistionsFilter(
				getCurrentObject().getID()));
		return childrenIterator;
	}

	private static CmdbFilter createChildrenAssocistionsFilter(
			final CmdbObjectID elementID)
	{
		CmdbFilter filter = new CmdbFilter()
		{
			public boolean filter(Object object)
			{
				// Non-link elements are skipped. Only links whose end1 ID equals the captured
				// element ID pass.
				if (!(object instanceof ModelLink))
					return false;
				else if ((((ModelLink) object).getEnd1().getID()).equals(
						elementID))
				{
					return true;
				}
				else
					return false;
			}
		};
		return filter;
	}

	private CmdbFilterIterator makeParentIterator()
	{
		CmdbFilterIterator parentsIterator = FilterIteratorFactory
				.createReadOnlyFilterIterator(getGraph().getLinksIterator());
		parentsIterator.addFilter(createParentsAssocistionsFilter(getCurrentObject().getID()));
		return parentsIterator;

	}

	private static CmdbFilter createParentsAssocistionsFilter(
			final CmdbObjectID elementID)
	{
		CmdbFilter filter = new CmdbFilter()
		{
			public boolean filter(Object object)
			{
				if (!(object instanceof ModelLink))
					return false;
				else if ((((ModelLink) object).getEnd2().getID()).equals(
						elementID))
				{
					return true;
				}
				else
					return false;
			}
		};
		return filter;
	}

	protected TqlResultGraph getGraph()
	{
		return _graph;
	}

	private void setGraph(TqlResultGraph graph)
	{
		if (graph == null)
		{
			throw new IllegalArgumentException("Attempt to set 'null' graph");
		}
		_graph = graph;
	}

	private void setCurrentObject(ModelObject currentObject)
	{
		if (currentObject == null)
		{
			throw new IllegalArgumentException(
					"Attempt to set 'null' current element");
		}
		_currentObject = currentObject;
	}

	public ModelObject getCurrentObject()
	{
		return _currentObject;
	}

	private CmdbFilterIterator getChildrenIterator()
	{
		// Built on first use only. Later calls reuse the same iterator and keep its position.
		if (_childrenIterator == null)
		{
			setChildrenIterator(makeChildrenIterator());
		}
		return _childrenIterator;
	}

	private void setChildrenIterator(CmdbFilterIterator childrenIterator)
	{
		_childrenIterator = childrenIterator;
	}

	private CmdbFilterIterator getParentIterator()
	{
		if (_parentIterator == null)
		{
			setParentIterator(makeParentIterator());
		}
		return _parentIterator;
	}

	private void setParentIterator(CmdbFilterIterator parentIterator)
	{
		_parentIterator = parentIterator;
	}

	/**
	 * No digest exists for a navigation iterator, so any call fails.
	 */
	public CmdbDigest getDigest()
	{
		// The digest is not calculated by this iterator
		throw new UnsupportedOperationException("");
	}
}
