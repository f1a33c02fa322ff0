/*
 * Helper subquery that computes a named pattern's result, finds one source object in it, and
 * collects every object and link reachable from it within a given number of hops. execute returns
 * a two-element list, with ModelObjects at index 0 and ModelLinks at index 1, which the
 * neighbors-graph query reads by position. The recursive walk shares one map from object to
 * remaining depth, so each object enters the objects set once yet is still explored as far as its
 * best path allows. The regular operation methods throw UnsupportedOperationException, so the
 * class is usable only through execute.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.graph.TqlResultGraph;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TqlQueryGetNeighborsGraphOverPattern extends AbstractResultUtilsQuery implements TqlQuerySubQuery {
    private CmdbObjectID _sourceObjectID;
    private int _depth;

    public TqlQueryGetNeighborsGraphOverPattern(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth) {
        super(patternID);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
    }


    /**
     * Gets the pattern result from the base class's getResult and wraps it in a graph that offers
     * the object lookup and neighbor access the walk needs.
     */
    public Object execute(TqlResultUtilsManager manager) {
        TqlResult result = getResult(manager);
        TqlResultGraph graph = TqlResultServerFactory.createGraph(result);

        List neighborsFlatObjectsAndLinks = getFlatNeighborsObjectsNLinks(graph, getSourceObjectID(), getDepth());
        return neighborsFlatObjectsAndLinks;

    }

    private List getFlatNeighborsObjectsNLinks(TqlResultGraph graph, CmdbObjectID sourceObjectID, int depth) {
        ModelObjects objects = ModelObjectFactory.create();
        ModelLinks links = ModelLinkFactory.createLinks();

        // The source must be present in the pattern result; otherwise a TqlException names the
        // object, the pattern and the depth.
        ModelObject object = graph.getObject(sourceObjectID);

        if (object == null) {
            throw new TqlException("Requested root wasn't in result. ObjectID = " + sourceObjectID +
                    ". Pattern [" + getPatternID().getPatternName() + "] Depth = " + depth);
        }

        getFlatNeighborsObjectsNLinks(graph, object, depth, objects, links);
        List response = new ArrayList(2);
        response.add(objects);
        response.add(links);
        return response;
    }

    /**
     * Starts the walk with an empty depth map, so each walk from the source begins with no objects
     * recorded.
     */
    private void getFlatNeighborsObjectsNLinks(TqlResultGraph graph, ModelObject currentObject, int depth, ModelObjects objects, ModelLinks links) {
        getFlatNeighborsObjectsNLinks(graph, currentObject, depth, objects, links, new HashMap());
    }

    /**
     * Depth-first walk. An object already collected is expanded again only when reached later
     * with more depth left. For example, with depth 2 from A, where A links to B and C and B links
     * to C, C may be reached first through B with depth 0 and then expanded again from A.
     */
    private void getFlatNeighborsObjectsNLinks(TqlResultGraph graph, ModelObject currentObject, int depth, ModelObjects objects, ModelLinks links, Map expandedDepths) {
        // The map is keyed by the ModelObject and holds the largest remaining depth it was reached
        // with. A visit with an equal or smaller depth could only reach a subset of what was
        // already walked, so the call returns.
        Integer expandedDepth = (Integer) expandedDepths.get(currentObject);
        if (expandedDepth != null && expandedDepth.intValue() >= depth) {
            return;
        }
        // Recorded before recursing, so a cycle back to this object with less depth left stops at
        // the check above.
        expandedDepths.put(currentObject, new Integer(depth));

        // A remaining depth of 0 puts this object at the edge: it is kept, but its links are not
        // followed.
        if (depth == 0) {
            objects.add(currentObject);
            return;
        }

        // A non-null earlier depth means the object was already collected at a smaller depth, so
        // it is only expanded again here and not added twice.
        if (expandedDepth == null) {
            objects.add(currentObject);
        }
        int neighborsAmount = graph.getNeighborsAmount(currentObject);


        // Each link is added whenever one of its ends is expanded. For example, with depth 2 from
        // A and a link A–B, that link goes to links.add once from A and again while B is expanded
        // at depth 1.
        for (int i = 0; i < neighborsAmount; i++) {
            ModelLink link = graph.getNeighborAt(currentObject, i);
            //adding link
            links.add(link);

            //adding object
            getFlatNeighborsObjectsNLinks(graph, link.getOtherEnd(currentObject), depth - 1, objects, links, expandedDepths);
        }

    }

    /**
     * All three of these operation methods throw, because the class does no work outside execute.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public String getOperationName() {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        throw new UnsupportedOperationException("This is a help operation and not a real operation.");
    }

    private CmdbObjectID getSourceObjectID() {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID) {
        if (sourceObjectID == null) {
            throw new IllegalArgumentException("sourceObjectID was null.");
        }
        _sourceObjectID = sourceObjectID;
    }

    private int getDepth() {
        return _depth;
    }

    /**
     * Same positive-depth rule as the graph query, so the walk always expands the source at least
     * once.
     */
    private void setDepth(int depth) {
        if (depth <= 0) {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _depth = depth;
    }
}
