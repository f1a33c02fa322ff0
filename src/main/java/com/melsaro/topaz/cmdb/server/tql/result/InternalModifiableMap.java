package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This interface is used only internal in TQL mechansm. It might be changed and 
 * removed in the future.
 */
public abstract interface InternalModifiableMap extends InternalResultMap
{
	/**
	 * Adds a single object instance in the result entry, according to the given
	 * element number.
	 * @param elementNumber element number that will be added.
	 * @param object object that will be added.
	 */
	public void addObject(PatternElementNumber elementNumber,
			ModelObject object);

	/**
	 * Adds objects instance in the result entry, according to the given
	 * element number.
	 * @param elementNumber element number that will be added.
	 * @param objects objects that will be added.
	 */
	public void addObjects(PatternElementNumber elementNumber,
			ModelObjects objects);

	/**
	 * Adds a single link instance in the result entry, according to the given
	 * element number.
	 * @param elementNumber element number that will be added.
	 * @param link link that will be added.
	 */
	public void addLink(PatternElementNumber elementNumber, ModelLink link);

	/**
	 * Adds links instance in the result entry, according to the given
	 * link number.
	 * @param elementNumber element number that will be added.
	 * @param links links that will be added.
	 */
	public void addLinks(PatternElementNumber elementNumber, ModelLinks links);

	/**
	 * Removes object from the result entry according to the given key and
	 * object id.
	 * @param elementNumber element number that will be used as a key.
	 * @param objectID the object id to be removed.
	 */
	public void removeObject(PatternElementNumber elementNumber,
			CmdbObjectID objectID);

	/**
	 * Removes the link from the result entry, according to the given key 
	 * and link id.
	 * @param elementNumber element number that will be used as a key.
	 * @param linkID the link id to be removed.
	 */
	public void removeLink(PatternElementNumber elementNumber, CmdbLinkID linkID);

	/**
	 * Removes the link from the result entry, according to the given key 
	 * and link.
	 * @param elementNumber element number that will be used as a key.
	 * @param link the link to be removed.
	 */
	public void removeLink(PatternElementNumber elementNumber, ModelLink link);
}
