package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This builder builds selectors in order to generate filters
 * that will effectively eliminate objects that are not logically
 * reachable according to the TQL query.
 */
class SelectorsLinearBuilderImpl extends AbstractSelectorsBuilder
{
	/**
	 * Set topology filters for all selector instances beginning with the
	 * start node.
	 *
	 * @param selectorsMap  Map of all selectors to configure with a filter.
	 * @param patternGraph  Utility providing access to topology.
	 * @param model    Utility providing objects topology
	 *                 in runtime database.
	 * @param startingNodeNumber  Beginning number.
	 */
    protected void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model,
                                      PatternElementNumber startingNodeNumber)
	{
		// Pattern nodes already walked; a link that leads back to one gets no filter, which keeps
		// a loop from recursing forever.
		List visitedObjects = new LinkedList();
		PatternNode startingNode = patternGraph.getNode(startingNodeNumber);
        visitedObjects.add(startingNode);
		Collection connectedLinks = patternGraph.getLinksBySource(startingNodeNumber);
        Iterator iter = connectedLinks.iterator();
        while (iter.hasNext())
        {
            PatternLink link = (PatternLink) iter.next();
            PatternNode nextNode = patternGraph.getNode(link.getTheOtherEnd(startingNodeNumber));
            setTopologyFilter(selectorsMap, startingNode, nextNode, link, model);
            // Each start link's neighbour is walked even if an earlier branch reached it, since
            // this loop does not check visited.
            buildFilersFromObject(selectorsMap, patternGraph, model, nextNode, visitedObjects);
        }
	}

    private void buildFilersFromObject(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternNode node, List visitedObjects)
    {
        // Marked on entry so links leading back to this node, including from deeper calls, are
        // skipped.
        visitedObjects.add(node);
        Collection connectedLinks = patternGraph.getLinksBySource(node.getElementNumber());
        Iterator iter = connectedLinks.iterator();
        while (iter.hasNext())
        {
            PatternLink link = (PatternLink) iter.next();
            PatternNode nextNode = patternGraph.getNode(link.getTheOtherEnd(node.getElementNumber()));
            if (visitedObjects.contains(nextNode) == false)
            {
                setTopologyFilter(selectorsMap, node, nextNode, link, model);
                buildFilersFromObject(selectorsMap, patternGraph, model, nextNode, visitedObjects);
            }
        }
    }
}
