package com.melsaro.topaz.cmdb.server.tql.result.graph;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;

/**
 * A modifiable result graph is a result graph that the user is allowed
 * to add its links.
 */
public abstract interface TqlModifiableResultGraph extends TqlResultGraph
{
	/**
	 * Adds one link to the graph, not tied to any pattern element number.
	 */
	public void addLink(ModelLink modelLink);
}
