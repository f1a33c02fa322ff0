package com.melsaro.topaz.cmdb.server.tql.result.graph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * 
 *         A Result graph is a data structure that is built from the TQL result.
 *         It enables a navigation among the result elements of a TQL.
 * 
 */
public abstract interface TqlResultGraph extends ModelDataSourceTraverser
{
	/**
	 * Gets the object according to the given object id.
	 * 
	 * @param objectID
	 *            the object id
	 * @return ModelObject
	 */
	public abstract ModelObject getObject(CmdbObjectID objectID);

	/**
	 * Gets the objectIterator of this result graph.
	 * 
	 * @return ReadOnlyIterator
	 */
	public abstract ReadOnlyIterator getObjectsIterator();

	/**
	 * Get the amount of the objects in the result.
	 * 
	 * @return obejcts amount
	 */
	public abstract int getObjectsAmount();

	/**
	 * Returns <tt>true</tt> if this result graph contains <i>any</i> objects.
	 * 
	 * @return <tt>true</tt> if this result graph contains <i>any</i> objects.
	 */
	public abstract boolean hasObjects();

	/**
	 * Gets the linksIterator of this result graph. Each element in the
	 * returned iterator is an instance of <code>ModelLink</code>
	 * representing the corresponding link.
	 * 
	 * @return ReadOnlyIterator
	 */
	public abstract ReadOnlyIterator getLinksIterator();

	/**
	 * Get the amount of the links in the result.
	 * 
	 * @return int links amount
	 */
	public abstract int getLinksAmount();

	/**
	 * Returns <tt>true</tt> if this result graph contains <i>any</i> links.
	 * 
	 * @return <tt>true</tt> if this result graph contains <i>any</i> links.
	 */
	public abstract boolean hasLinks();
}
