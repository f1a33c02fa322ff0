package com.melsaro.topaz.cmdb.server.tql.result;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;

/**
 * This interface is used only internal in TQL mechansm. It might be changed and 
 * removed in the future.
 */
public abstract interface InternalResultMap extends ResultContainer
{
	/**
	 * Gets the object collection that resides under the given element number
	 * key.
	 * 
	 * @param nodeNumber element number as a key.
	 * @return ModelObjects from the result.
	 */
	public ModelObjects getObjects(PatternElementNumber nodeNumber);

	/**
	 * Gets the objects under the given node number key. If not exists , return 
	 * null. 
	 * @param nodeNumber
	 * @return ModelObjects if exists otherwise null.
	 */
	public ModelObjects getObjectsOrNull(PatternElementNumber nodeNumber);

	/**
	 * Gets link number key and returns the links represented under the key.
	 * @param linkNumber link number to be used as a key.
	 * @return returns links represented under the key.
	 */
	public ModelLinks getLinks(PatternElementNumber linkNumber);

	/**
	 * True if any link result entry holds this link, whichever element number it sits under.
	 */
	public boolean contains(ModelLink link);

	/**
	 * Only the first link entry whose element number equals the key is consulted; an unknown key
	 * gives false.
	 */
	public boolean contains(PatternElementNumber elementNumber, ModelLink link);
}
