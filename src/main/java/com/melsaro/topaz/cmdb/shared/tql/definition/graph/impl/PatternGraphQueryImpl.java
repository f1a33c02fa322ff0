/*
 * Adds path lookup between pattern nodes on top of the generic internal graph query. The query is
 * bound to one graph at construction, and only graphs that are BasicPatternGraph instances are
 * accepted.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.InternalGraphQueryImpl;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;

class PatternGraphQueryImpl extends InternalGraphQueryImpl implements PatternGraphQuery
{
	PatternGraphQueryImpl(InternalGraph graph)
	{
		super(graph);
		// The check runs after the superclass constructor, so that constructor has already
		// received the graph when a graph that is not a pattern graph is rejected.
		validateGraph(graph);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.tql.definition.graph.query.PatternGraphQuery#getPaths(com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber, com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber, int)
	 */
	public Paths getPaths(PatternElementNumber sourceNodeNumber,
			PatternElementNumber targetNodeNumber, int depth) 
	{
		// Delegates unchanged to the inherited path search; depth is passed through without any
		// range check here.
		return super.internalGetPaths(sourceNodeNumber, targetNodeNumber, depth);
	}
	
	/**
	 * 
	 * @param graph
	 * @throws IllegalArgumentException; the graph doesnt implement the appropriate interface.
	 *
	 */
	private void validateGraph(InternalGraph graph)
	{
		// The exception message includes the runtime class name of the rejected graph.
		if(!(graph instanceof BasicPatternGraph))
			throw new IllegalArgumentException(
					"Graph is not a pattern graph but: " + graph.getClass().getName());
	}
}
