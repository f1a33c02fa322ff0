package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;

/**
 * One step of a triple walk: from an object, finds the links that lead on.
 */
public interface TripleSelector 
{

	/**
	 * Gets all the next hop links on the triple given the pattern objects.
	 */
	public ModelLinks getNexts(ModelObject patternObject);

}
