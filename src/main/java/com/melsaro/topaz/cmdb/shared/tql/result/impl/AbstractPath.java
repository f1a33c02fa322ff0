package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.path.InternalPath;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An abstract path that is a list of objects and links that connect them.
 * 
 */
abstract class AbstractPath extends CmdbBean implements InternalPath
{
	// List of elements in the path
	private List _elements;

	/**
	 * Returns an iterator over the list of all the objects and links in the path.
	 * 
	 * @return An iterator over the list of all the objects and links in the path. This cannot be null (may be empty).
	 */
	public ReadOnlyIterator getPathIterator()
	{
		// The element list is created only by the first addObject, so a path that has never had
		// anything added has a null list, and these iterators return empty.
		if (getElements() == null)
		{
			return EmptyIterator.getInstance();
		}
		
		return new ReadOnlyIteratorImpl(getElements().iterator());
	}

	/**
	 * Returns an iterator over the list of objects in the path.
	 * 
	 * @return An iterator over the list of objects in the path. This cannot be null (may be empty).
	 * @see PathIteratorImpl
	 */
	public ReadOnlyIterator getObjectsIterator()
	{
		if (getElements() == null)
		{
			return EmptyIterator.getInstance();
		}
		
		// iterator type 0 - objects
		return new PathIteratorImpl(getElements(), 0);
	}

	/**
	 * Returns an iterator over the list of links in the path.
	 * 
	 * @return An iterator over the list of links in the path. This cannot be null (may be empty).
	 * @see PathIteratorImpl
	 */
	public ReadOnlyIterator getLinksIterator()
	{
		if (getElements() == null)
		{
			return EmptyIterator.getInstance();
		}
		
		// iterator type 1 - links
		return new PathIteratorImpl(getElements(), 1);
	}

	public CmdbVersion getCmdbVersion()
	{
		throw new UnsupportedOperationException();
	}

	public CmdbDigest getDigest()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Abstract means of retrieving the path's container of elements.
	 * 
	 * @return the path's container of elements containing objects and links.
	 */
	protected List getElements()
	{
		return _elements;
	}

	protected void setElements(List elements)
	{
		_elements = elements;
	}

	abstract protected void addObjectToPath(InternalVertex object);

	abstract protected void addLinkToPath(InternalEdge link);

	/**
	 * Compares this object for equality against the given object.
	 * 
	 * @return <code>true</code> if the object is a path that contains equal elements in the same order,
	 *         otherwise <code>false</code>.
	 */
	public boolean equals(Object obj)
	{
		// A true result from super.equals short-circuits; otherwise equality is decided by the
		// element lists in order.
		if (super.equals(obj))
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AbstractPath))
			return false;

		AbstractPath other = (AbstractPath) obj;

		// This throws a NullPointerException if this path's list was never created; only the other
		// path's list may be null.
		if (getElements().equals(other.getElements()))
			return true;
		else
			return false;
	}

	/**
	 * Returns a hashcode for this path.
	 * 
	 * @return A hashcode for this path.
	 */
	public int hashCode()
	{
		// The hash is the sum of 19 times each element's hash, so element order does not change it
		// even though equals depends on order. A path with no element list throws a
		// NullPointerException here.
		int hashCode = 0;
		for (Iterator iter = getElements().iterator(); iter.hasNext();)
			hashCode += 19 * iter.next().hashCode();
		return hashCode;
	}

	/**
	 * Adds a vertex to the path. The vertex must be attached to the last link in the path. That is, all paths must be a valid alternating chain of
	 * objects and links.
	 * 
	 * @param vertex
	 *          The vertex to add to the path.
	 * @throws IllegalArgumentException
	 *           if the vertex is not attached to the last link in the path.
	 */
	public void addObject(InternalVertex vertex)
	{
		// The first element of a path must be an object, so only addObject creates the list.
		if (getElements() == null)
			setElements(new LinkedList());

		if (validate(vertex))
			addObjectToPath(vertex);
	}

	/**
	 * Adds an edge to the path. The edge must be attached to the vertex that was last added to the path. That is, all paths must be a valid
	 * alternating chain of objects and links.
	 * 
	 * @param edge
	 *          The edge to add to the path.
	 * @throws IllegalArgumentException
	 *           if the edge is not attached to the last vertex in the path.
	 */
	public void addLink(InternalEdge edge)
	{
		// A link can never start a path; this check covers a path whose list has not been created
		// yet.
		if (getElements() == null)
			throw new IllegalArgumentException("Attempt to set a link in the beginning of a path.");

		if (validate(edge))
			addLinkToPath(edge);
	}

	/*
	 * validate that the vertex is attached to the last link in the path. That is, all paths must be a valid alternating chain of objects and
	 * links.
	 * 
	 * @param vertex The vertex to add to the path.
	 */
	private boolean validate(InternalVertex vertex)
	{
		// Empty paths can contain anything.
		if (getElements().size() == 0)
			return true;

		// Get the previous element.
		Object element = getLastElement();

		// After the first element, an object may only follow a link that has it as one of its two
		// ends.
		if (element instanceof InternalEdge)
		{
			InternalEdge edge = (InternalEdge) element;
			return validateChain(edge, vertex);
		}
		else
			throw new IllegalArgumentException(new StringBuffer().append("Attempt to add an object not after a link. Object: ").append(vertex)
					.append(" Previous element: ").append(element).toString());
	}

	/*
	 * validate that the link is attached to the last vertex in the path. That is, all paths must be a valid alternating chain of objects and
	 * links.
	 * 
	 * @param edge The edge to add to the path.
	 */
	private boolean validate(InternalEdge edge)
	{
		// A link as a first element is illegal.
		if (getElements().size() == 0)
			throw new IllegalArgumentException("Attempt to set a link in the beginning of a path.");

		// Get the previous element.
		Object element = getLastElement();

		// A link may only follow an object, and it must be attached to that object at one of its
		// ends.
		if (element instanceof InternalVertex)
		{
			InternalVertex vertex = (InternalVertex) element;
			return validateChain(edge, vertex);
		}
		else
			throw new IllegalArgumentException(new StringBuffer().append("Attempt to add a link not after an object. Link: ").append(edge).append(
					" Previous element: ").append(element).toString());
	}

	/**
	 * This either returns true or throws, so the boolean checks in the callers never see false.
	 */
	private boolean validateChain(InternalEdge edge, InternalVertex vertex)
	{
		// Check that one of the edge's ends is the vertex.
		if (edge.getEnd1ID().equals(vertex.getVertexID()) || edge.getEnd2ID().equals(vertex.getVertexID()))
			return true;
		else
			throw new IllegalArgumentException(new StringBuffer().append("Object: ").append(vertex).append(" can't be in path near Link: ").append(
					edge).toString());
	}

	protected abstract Object getLastElement();

}
