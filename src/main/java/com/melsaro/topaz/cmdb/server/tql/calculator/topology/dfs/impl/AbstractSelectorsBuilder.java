/*
 * Builds the chain of DFS selectors for a pattern graph. It creates one selector per pattern node,
 * each with its own node filter, and every selector shares the accepted and rejected results given
 * to build. It then attaches filters in a fixed order: type, then required IDs, then topology. It
 * returns the selector of the starting node. Subclasses decide only how topology filters are
 * wired, by implementing setTopologyFilters, and can use setTopologyFilter for each node, neighbor
 * and link triple. A missing selector or a node without a class condition raises TqlException.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorIDFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTopologyEnrichFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTypeFilter;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractSelectorsBuilder implements SelectorsBuilder
{
    /**
     * Every selector must exist before any filter is built, because topology filters look up the
     * neighbor's selector in the map. If startingNode is not one of the pattern's node numbers,
     * the map has no entry for it and null is returned.
     */
    public final DfsSelector build(
            PatternGraph pattern,
            PatternElementNumber startingNode,
            TqlResult requiredObjects,
            DfsModel model,
            DfsResult accepted,
            DfsResult rejected,
            CmdbClassModel classModel)
    {
        // The capacity is the node count, since the loop below adds exactly one entry per node
        // number.
        Map selectorsMap = new HashMap(pattern.getNodeAmount());
        ReadOnlyIterator iter = pattern.getNodeNumbersIterator();

        while (iter.hasNext())
        {
            PatternElementNumber nodeId = (PatternElementNumber) iter.next();
            // All selectors receive the same accepted and rejected objects, so anything one
            // selector records is visible to every other.
            selectorsMap.put(nodeId, DfsFactory.createSelector(nodeId, accepted, rejected));
        }

        buildFilters(selectorsMap, pattern, requiredObjects, model, startingNode, classModel);

        return (DfsSelector) selectorsMap.get(startingNode);
    }

    /**
     * The type step throws if any pattern node lacks a selector or a class condition. The ID step
     * constrains only nodes that have required objects. With DfsNodeFilterImpl as the node filter,
     * ID and type filters are prepended, so a node that has both runs its ID filter, then its type
     * filter, then any topology filters.
     */
    protected void buildFilters(Map selectorsMap, PatternGraph patternGraph, TqlResult requiredObjects, DfsModel model, PatternElementNumber startingNode, CmdbClassModel classModel)
    {
        setTypeFilters(selectorsMap, patternGraph, classModel);

        setIdsFilters(selectorsMap, requiredObjects);

        setTopologyFilters(selectorsMap, patternGraph, model, startingNode);
    }

    /**
     * Implementations choose which node, neighbor and link triples get a topology filter,
     * typically by calling setTopologyFilter for each.
     */
    protected abstract void setTopologyFilters(Map selectorsMap, PatternGraph patternGraph, DfsModel model, PatternElementNumber startingNode);

    protected void setIdsFilters(Map selectorsMap, TqlResult requiredObjects)
    {
        // Walks the required objects entry by entry and looks up the objects recorded under each
        // entry's element number.
        ReadOnlyIterator iter = requiredObjects.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();

            PatternElementNumber nodeID = resultEntry.getElementNumber();
            ModelObjects objects = requiredObjects.getObjects(nodeID);

            // An empty or absent object set leaves the node unconstrained; it does not make the
            // node match nothing.
            if (objects == null || objects.size() == 0) continue;
            DfsSelector selector = (DfsSelector) selectorsMap.get(nodeID);
            // Element numbers without a selector are skipped silently, unlike the type step, which
            // throws.
            if (selector == null) continue;

            setIDFilter(selector, objects);
        }
    }

    /**
     * Overridable hook; the default adds a SelectorIDFilter built from the given objects to the
     * selector's node filter.
     */
    protected void setIDFilter(DfsSelector selector, ModelObjects objects)
    {
        selector.getNodeFilter().addFilter(new SelectorIDFilter(objects));
    }

    protected void setTypeFilters(Map selectorsMap, PatternGraph patternGraph, CmdbClassModel classModel)
    {
        ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();

        while (iter.hasNext())
        {
            PatternElementNumber nodeNumber = (PatternElementNumber) iter.next();
            PatternNode node = patternGraph.getNode(nodeNumber);

            DfsSelector selector = (DfsSelector) selectorsMap.get(nodeNumber);
            // A null here means the map was not built from this same pattern.
            if (selector == null)
            {
                throw new TqlException("Selector for node = " + node + " was null.");
            }

            setTypeFilter(node, selector, classModel);
        }
    }

    protected void setTypeFilter(PatternNode node, DfsSelector selector, CmdbClassModel classModel)
    {
        // A class name is required; a node with no condition, no class condition or no class name
        // fails the whole build.
        if (node.getCondition() == null ||
                node.getCondition().getClassCondition() == null ||
                node.getCondition().getClassCondition().getClassName() == null)
        {
            throw new TqlException("Can't calculate pattern node with no condition.");
        }

        ElementClassCondition classCondition = node.getCondition().getClassCondition();
        selector.getNodeFilter().addFilter(new SelectorTypeFilter(classCondition, classModel));
    }

    /**
     * Adds a SelectorTopologyEnrichFilter to the node's selector. The filter carries the
     * neighbor's selector, the neighbor node, the link and its element number, the minimum
     * neighbor count and the direction. This ties the node's filtering to the neighbor's selector.
     */
    protected void setTopologyFilter(Map selectorsMap, PatternNode node, PatternNode neighbor, PatternLink connectedLink, DfsModel model)
    {
        // The minimum count is looked up in the node's links condition by the connected link's
        // element number.
        int minNeighbors = node.getLinksCondition().getEffectiveMinCardinality(connectedLink.getElementNumber());
        PatternElementNumber neighborNumber = neighbor.getElementNumber();

        DfsSelector selector = (DfsSelector) selectorsMap.get(node.getElementNumber());
        if (selector == null)
        {
            throw new TqlException("Selector for node = " + node + " was null.");
        }

        DfsSelector nextSelector = (DfsSelector) selectorsMap.get(neighborNumber);
        if (nextSelector == null)
        {
            throw new TqlException("Selector for node = " + neighborNumber + " was null.");
        }

        // check link is OUT (link.end1 = node) or IN (link.end2 = node).
        int linkDirection = getLinkDirection(connectedLink, node, neighbor);

        // create topology filter
        SelectorTopologyEnrichFilter topologyFilter =
                new SelectorTopologyEnrichFilter(model,
                        nextSelector,
                        minNeighbors,
                        connectedLink,
                        neighbor,
                        connectedLink.getElementNumber(),
                        linkDirection);

        // Topology filters are appended, so they run after any ID and type filters already on this
        // node.
        selector.getNodeFilter().addFilter(topologyFilter);
    }

    /**
     * Returns BOTH_DIRECTIONS for a link whose two ends are the same node (node and neighbor must
     * also be that node), FORWARD_DIRECTION when node is end1 and BACKWARD_DIRECTION when node is
     * end2. Any other combination throws.
     */
    private int getLinkDirection(PatternLink link, PatternNode node, PatternNode neighbor)
    {
        // The self-loop case must be tested first; otherwise a link with end1 = end2 = 3 would
        // match the end1 test below and return FORWARD_DIRECTION. Example: for a link with end1 3
        // and end2 5, node 3 gives FORWARD_DIRECTION, node 5 gives BACKWARD_DIRECTION and node 4
        // throws.
        if (link.getEnd1Number().equals(link.getEnd2Number()))
        {
            // node - node link.
            if (link.getEnd1Number().equals(node.getElementNumber()) &&
                    node.getElementNumber().equals(neighbor.getElementNumber()))
            {
                return SelectorTopologyEnrichFilter.BOTH_DIRECTIONS;
            }

            throw new TqlException(
                    "Links ends are equal but not equal to the node number or node and neighbor numbers are not equal. Link ends = " +
                            link.getEnd1Number() + ". Node number = " + node.getElementNumber() +
                            ". Neighbor number = " + neighbor.getElementNumber());
        }

        if (link.getEnd1Number().equals(node.getElementNumber()))
        {
            return SelectorTopologyEnrichFilter.FORWARD_DIRECTION;
        }
        else if (link.getEnd2Number().equals(node.getElementNumber()))
        {
            return SelectorTopologyEnrichFilter.BACKWARD_DIRECTION;
        }

        throw new TqlException("Node number = " + node.getElementNumber() + " wasn't in any side of the link = " +
                        link + " (Neighbor number = " + neighbor.getElementNumber() + ").");
    }
}
