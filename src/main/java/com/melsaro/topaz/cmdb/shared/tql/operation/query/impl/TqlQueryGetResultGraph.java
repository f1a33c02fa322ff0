/*
 * Turns a TQL pattern result into a graph of CMDB objects and links and passes it back through the
 * response under "graph_result". On the executing side, tqlResultUtilsExecute gets the result and
 * has the manager lay it out with the last flag true (the map queries pass false). It then copies
 * every object entry and then every link entry into a new modifiable graph, skipping IDs already
 * present. It stores the graph in the response and on the query. On the calling side,
 * updateQueryWithResponse reads the graph back under the same key, and the response messages read
 * that stored graph.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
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
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetResultGraph extends AbstractResultUtilsQuery
{
    /**
     * Set only by the constructors; the request message reports them alongside depth.
     */
    private CmdbObjectID _sourceObjectID;
    private int _depth;
    /**
     * Set by saveResult when executing and by updateQueryWithResponse when receiving; it stays
     * null until one of them runs, and the response messages dereference it.
     */
    private CmdbGraph _resultGraph;

    /**
     * The executing side and the receiving side must use this same key, or the graph is not found.
     */
    private static final String KEY_GRAPH_RESULT = "graph_result";

    /**
     * Passes a null source object, a depth of 999 and a null layout to the full constructor.
     */
    public TqlQueryGetResultGraph(CmdbPatternID tqlID)
    {
        this(tqlID, null, 999, null);
    }

    public TqlQueryGetResultGraph(CmdbPatternID tqlID, CmdbObjectID sourceObjectID, int depth)
    {
        this(tqlID, sourceObjectID, depth, null);
    }

    public TqlQueryGetResultGraph(CmdbPatternID tqlID, PatternLayout layout)
    {
        this(tqlID, null, 999, layout);
    }

    /**
     * Every constructor ends here; pattern and layout go to the superclass, while source and depth
     * stay on this class.
     */
    public TqlQueryGetResultGraph(CmdbPatternID patternID, CmdbObjectID sourceObjectID, int depth, PatternLayout layout)
    {
        super(patternID, layout);
        setSourceObjectID(sourceObjectID);
        setDepth(depth);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // The cast assumes the executing side stored a CmdbGraph under this key, as saveResult
        // does.
        CmdbGraph graph = (CmdbGraph) response.getResult(KEY_GRAPH_RESULT);
        setResultGraph(graph);
    }

    public String getOperationName()
    {
        return new StringBuffer().append("Tql Query: Get Graph. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
    }

    @Override
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        TqlResult result = getResult(manager);
        // The last argument is true here, whereas TqlQueryGetResultMap and
        // TqlQueryGetResultMapChunk pass false.
        TqlResultMap resultMap = manager.getLayoutForResult(result, getLayout(manager), getPattern(manager), true);
        CmdbGraph graph = loadMapToGraph(resultMap);
        saveResult(graph, response);
    }

    private void saveResult(CmdbGraph graph, CmdbResponse response)
    {
        response.addResult(KEY_GRAPH_RESULT, graph);
        setResultGraph(graph);
    }

    /**
     * All object entries are added before any link entry, so the objects of every entry are in the
     * graph before the first link is added.
     */
    private CmdbGraph loadMapToGraph(TqlResultMap resultMap)
    {
        ModifiableCMDBGraph graphWithProperties = CmdbGraphFactory.createModifiableCMDBGraph();
        ReadOnlyIterator iter = resultMap.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) iter.next();
            addObjectsToGraph(graphWithProperties, resultEntry.getObjects());
        }
        ReadOnlyIterator linkIter = resultMap.getLinkResultEntryIterator();
        while (linkIter.hasNext())
        {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) linkIter.next();
            addLinksToGraph(graphWithProperties, resultEntry.getLinks());
        }

        return graphWithProperties;
    }

    private void addObjectsToGraph(ModifiableCMDBGraph graph, CmdbObjects objects)
    {
        ReadOnlyIterator iter = objects.getObjectsIterator();
        while (iter.hasNext())
        {
            CmdbObject object = (CmdbObject) iter.next();
            // An object carried by more than one result entry is added once; for example, if two
            // entries both hold an object with the same ID, the first copy is kept and the second
            // is skipped.
            if (!graph.containsObject(object.getID()))
            {
                graph.addObject(object);
            }
        }
    }

    private void addLinksToGraph(ModifiableCMDBGraph graph, CmdbLinks links)
    {
        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext())
        {
            CmdbLink link = (CmdbLink) iter.next();
            // Links are deduplicated by ID in the same way, keeping the first occurrence.
            if (!graph.containsLink(link.getID()))
            {
                graph.addLink(link);
            }
        }
    }


    /**
     * Calls getLayout with a null manager; the source object ID may print as null when the
     * pattern-only constructors were used.
     */
    protected String getShortRequestMessage()
    {
        return new StringBuffer()
                .append("Pattern Name = ").append(getPatternID().getPatternName())
                .append(". Source Object ID = ").append(getSourceObjectID())
                .append(". Depth = ").append(getDepth())
                .append(". Layout = ").append(getLayout(null))
                .toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    /**
     * Needs the result graph to be set, because each count is read from it.
     */
    protected String getShortResponseMessage()
    {
        return new StringBuffer()
                .append("Objects amount=").append(getResultGraph().getObjectsAmount())
                .append(". Links amount=").append(getResultGraph().getLinksAmount())
                .append(". Roots amount=").append(getResultGraph().getRootsAmount())
                .toString();
    }

    /**
     * Lists objects, links and roots, each element on its own line through getIteratorMessage.
     */
    protected String getDetailedResponseMessage()
    {
        return new StringBuffer()
                .append("Objects:\n").append(getObjectsMessage(getResultGraph()))
                .append("Links:\n").append(getLinksMessage(getResultGraph()))
                .append("Roots:\n").append(getRootsMessage(getResultGraph()))
                .toString();
    }

    private String getObjectsMessage(CmdbGraph graph)
    {
        ReadOnlyIterator objectsIterator = graph.getObjectsIterator();
        return getIteratorMessage(objectsIterator);
    }

    private String getLinksMessage(CmdbGraph graph)
    {
        ReadOnlyIterator linksIterator = graph.getLinksIterator();
        return getIteratorMessage(linksIterator);
    }

    private String getRootsMessage(CmdbGraph graph)
    {
        ReadOnlyIterator rootsIterator = graph.getRootsIterator();
        return getIteratorMessage(rootsIterator);
    }

    /**
     * Appends each element's string form followed by a newline; an empty iterator yields an empty
     * string.
     */
    private String getIteratorMessage(ReadOnlyIterator iterator)
    {
        StringBuffer sb = new StringBuffer();
        ReadOnlyIterator iter = iterator;
        while (iter.hasNext())
        {
            sb.append(iter.next()).append("\n");
        }
        return sb.toString();
    }


    private CmdbObjectID getSourceObjectID()
    {
        return _sourceObjectID;
    }

    private void setSourceObjectID(CmdbObjectID sourceObjectID)
    {
        _sourceObjectID = sourceObjectID;
    }

    private int getDepth()
    {
        return _depth;
    }

    private void setDepth(int depth)
    {
        _depth = depth;
    }

    public CmdbGraph getResultGraph()
    {
        return _resultGraph;
    }

    private void setResultGraph(CmdbGraph resultGraph)
    {
        _resultGraph = resultGraph;
    }
}
