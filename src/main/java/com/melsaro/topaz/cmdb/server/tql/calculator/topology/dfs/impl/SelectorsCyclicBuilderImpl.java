/*
 * Sets a topology filter on the selectors for every link in the pattern graph, taking each node in
 * turn together with the links it is the source of. No visited set is kept, so a link that closes
 * a loop still gets a filter, and each leg of the loop gets one.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This builder builds selectors according to contens of the patternGraph object.
 * If loops exist in the pattern graph topology, it ensures each leg of the loop
 * will be traveled.
 */
class SelectorsCyclicBuilderImpl extends AbstractSelectorsBuilder
{
    /**
     * Covers every node the graph iterator yields, whether or not it can be reached from the
     * starting node.
     */
    protected void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternElementNumber startingNode)
	{
		ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
		while (iter.hasNext())
		{
			PatternElementNumber nodeID = (PatternElementNumber) iter.next();
			PatternNode node = patternGraph.getNode(nodeID);
			Collection connectedLinks = patternGraph.getLinksBySource(nodeID);
			setTopologyFilters(selectorsMap, patternGraph, node, connectedLinks, model);
		}
	}


    private void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, PatternNode node, Collection connectedLinks, DfsModel model)
    {
        Iterator iter = connectedLinks.iterator();
        while (iter.hasNext())
        {
            PatternLink connectedLink = (PatternLink) iter.next();
            // Passing the source's own number to getTheOtherEnd gives the link's far end, which
            // becomes the neighbor handed to setTopologyFilter.
            PatternNode neighbor = patternGraph.getNode(connectedLink.getTheOtherEnd(node.getElementNumber()));
            setTopologyFilter(selectorsMap, node, neighbor, connectedLink, model);
        }
    }
}
