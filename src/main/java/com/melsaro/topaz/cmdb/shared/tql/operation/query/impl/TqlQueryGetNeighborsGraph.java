/*
 * Builds a graph of the objects and links within a given depth of one source object, with
 * properties chosen by an element layout. Execution runs one of two helper subqueries. On the
 * default pattern it asks the model for the subgraph around the root and gathers its parts into an
 * objects-and-links pair. On any other pattern it walks that pattern's result instead. Either pair
 * is then passed through the manager's layout calls into a modifiable graph, which is stored on
 * this query and in the response under one key, where updateQueryWithResponse reads it back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

public class TqlQueryGetNeighborsGraph extends AbstractResultUtilsQuery {
    /**
     * Source object, depth and layout are checked once in their setters: the ID and layout must be
     * non-null and depth must be at least 1.
     */
    private CmdbObjectID _sourceObjectID;
    private int _depth;
    private ElementTypeLayout _layout;

    //response keys
    private CmdbGraph _resultGraph;
    /**
     * Key under which tqlResultUtilsExecute puts the graph in the response and
     * updateQueryWithResponse reads it back; both sides depend on this one string.
     */
    private static final String KEY_RESULT_GRAPH = "result_graph";

    /**
     * Passes the default pattern ID, so isQueryOverModel is true and execution always takes the
     * model branch.
     */
    public TqlQueryGetNeighborsGraph(CmdbObjectID sourceObjectID, int depth, ElementTypeLayout layout) {
        this(CmdbConstants.Tql.V0.ID, sourceObjectID, depth, layout);
    }

    /**
     * The setters throw IllegalArgumentException for a null source ID, a depth of 0 or less, or a
     * null layout, so no query is ever built with those values.
     */
    public TqlQueryGetNeighborsGraph(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth, ElementTypeLayout layout) {
        super(patternID);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
        setLayout(layout);
    }

    /**
     * Lets the side that receives the response fill in the result graph, so getResultGraph and the
     * response messages work there as well.
     */
    public void updateQueryWithResponse(CmdbResponse response) {
        CmdbGraph resultGraph = (CmdbGraph) response.getResult(KEY_RESULT_GRAPH);
        setResultGraph(resultGraph);
    }

    public String getOperationName() {
        return "Tql Query: Get Neighbors Graph over pattern [" + getPatternID().getPatternName() + "]" + ". Layout = " + getLayout();
    }

    /**
     * Both branches produce a two-element list with ModelObjects at index 0 and ModelLinks at
     * index 1, and the layout calls below read it by those positions.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response) {
        List neighborsFlatObjectsAndLinks = null;

        if (isQueryOverModel()) {
            TqlQuerySubQuery subQueryOverModel = new TqlQueryGetNeighborsMapOverModel(getSourceObjectID(), getDepth());
            TqlResult result = (TqlResult) subQueryOverModel.execute(manager);

            // An absent or empty root element means the source object is not in the model, so the
            // query fails with TqlException instead of returning an empty graph.
            if (!result.containsElementNumber(SubGraphCalculator.ROOT_NUMBER) ||
                    result.getObjects(SubGraphCalculator.ROOT_NUMBER).size() == 0) {
                throw new TqlException("Requested root wasn't in model. ObjectID = " + getSourceObjectID() + ". Depth = " + getDepth());
            }

            ModelObjects modelObjects = ModelObjectFactory.create();
            // add root object and inner objects
            modelObjects.add(result.getObjects(SubGraphCalculator.ROOT_NUMBER));
            modelObjects.add(result.getObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER));

            ModelLinks modelLinks = ModelLinkFactory.createLinks();
            // add inner links and links from and to root
            modelLinks.add(result.getLinks(SubGraphCalculator.INNER_LINKS_NUMBER));
            modelLinks.add(result.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER));
            modelLinks.add(result.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER));

            neighborsFlatObjectsAndLinks = new ArrayList(2);
            neighborsFlatObjectsAndLinks.add(modelObjects);
            neighborsFlatObjectsAndLinks.add(modelLinks);
        } else {
            // The over-pattern walk throws TqlException on its own when the source object is
            // missing from the pattern result, so no root check is needed here.
            TqlQuerySubQuery subQueryOverPattern = new TqlQueryGetNeighborsGraphOverPattern(getPatternID(), getSourceObjectID(), getDepth());
            neighborsFlatObjectsAndLinks = (List) subQueryOverPattern.execute(manager);
        }

        // The manager turns the bare model objects and links into CmdbObjects and CmdbLinks shaped
        // by the layout; the casts rely on the index order set above.
        CmdbObjects neighborsObjectsWithProperties = manager.getObjectsLayout("object", (ModelObjects) neighborsFlatObjectsAndLinks.get(0), getLayout());
        CmdbLinks neighborsLinksWithProperties = manager.getLinksLayout("link", (ModelLinks) neighborsFlatObjectsAndLinks.get(1), getLayout());
        ModifiableCMDBGraph graphWithProperties = CmdbGraphFactory.createModifiableCMDBGraph();

        ReadOnlyIterator objectsIter = neighborsObjectsWithProperties.getObjectsIterator();
        while (objectsIter.hasNext()) {
            CmdbObject object = (CmdbObject) objectsIter.next();
            graphWithProperties.addObject(object);
        }

        ReadOnlyIterator linksIter = neighborsLinksWithProperties.getLinksIterator();
        while (linksIter.hasNext()) {
            CmdbLink link = (CmdbLink) linksIter.next();
            graphWithProperties.addLink(link);
        }

        saveResult(graphWithProperties, response);
    }

    /**
     * True only for the default pattern ID, which selects the model branch in execution and in the
     * request message.
     */
    private boolean isQueryOverModel() {
        return CmdbConstants.Tql.V0.ID.equals(getPatternID());
    }

    /**
     * Keeps the graph on this query for the response messages and puts it in the response for
     * updateQueryWithResponse.
     */
    private void saveResult(CmdbGraph graphWithProperties, CmdbResponse response) {
        setResultGraph(graphWithProperties);
        response.addResult(KEY_RESULT_GRAPH, graphWithProperties);
    }

    /**
     * The pattern name appears only in the other-pattern text, since the model branch always uses
     * the default ID.
     */
    protected String getShortRequestMessage() {
        if (isQueryOverModel()) {
            return "Get neighbors graph over model." +
                    ". Source Object ID = " + getSourceObjectID() +
                    ". Depth = " + getDepth() +
                    ". Layout = " + getLayout();
        } else {
            return "Get neighbors graph over other pattern." +
                    ". Other pattern name = " + getPatternID().getPatternName() +
                    ". Source Object ID = " + getSourceObjectID() +
                    ". Depth = " + getDepth() +
                    ". Layout = " + getLayout();
        }
    }

    protected String getDetailedRequestMessage() {
        return getShortRequestMessage();
    }

    /**
     * Needs the result graph set first, by execution or by updateQueryWithResponse; while it is
     * still null, each getResultGraph call here throws NullPointerException.
     */
    protected String getShortResponseMessage() {
        return "Objects amount=" + getResultGraph().getObjectsAmount() +
                ". Links amount=" + getResultGraph().getLinksAmount() +
                ". Roots amount=" + getResultGraph().getRootsAmount();
    }

    /**
     * Lists objects, links and roots one per line under their headings; an empty section leaves
     * only its heading.
     */
    protected String getDetailedResponseMessage() {
        return "Objects:\n" + getObjectsMessage(getResultGraph()) +
                "Links:\n" + getLinksMessage(getResultGraph()) +
                "Roots:\n" + getRootsMessage(getResultGraph());
    }

    private String getObjectsMessage(CmdbGraph graph) {
        ReadOnlyIterator objectsIterator = graph.getObjectsIterator();
        return getIteratorMessage(objectsIterator);
    }

    private String getLinksMessage(CmdbGraph graph) {
        ReadOnlyIterator linksIterator = graph.getLinksIterator();
        return getIteratorMessage(linksIterator);
    }

    private String getRootsMessage(CmdbGraph graph) {
        ReadOnlyIterator rootsIterator = graph.getRootsIterator();
        return getIteratorMessage(rootsIterator);
    }

    /**
     * Drains the iterator, appending each element's toString followed by a newline, and returns an
     * empty string for an empty iterator. The iterator is used up afterwards, which is why each
     * caller asks the graph for a fresh one.
     */
    private String getIteratorMessage(ReadOnlyIterator iterator) {
        StringBuffer sb = new StringBuffer();
        ReadOnlyIterator iter = iterator;
        while (iter.hasNext()) {
            sb.append(iter.next()).append("\n");
        }

        return sb.toString();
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
     * Zero is rejected along with negatives, so either subquery always receives a depth of at
     * least 1.
     */
    private void setDepth(int depth) {
        if (depth <= 0) {
            throw new IllegalArgumentException("Depth was not positive = " + depth);
        }
        _depth = depth;
    }

    private ElementTypeLayout getLayout() {
        return _layout;
    }

    private void setLayout(ElementTypeLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException("Layout was null.");
        }
        _layout = layout;
    }

    /**
     * Null until execution or updateQueryWithResponse sets it.
     */
    public CmdbGraph getResultGraph() {
        return _resultGraph;
    }

    private void setResultGraph(CmdbGraph resultGraph) {
        _resultGraph = resultGraph;
    }

}
