/*
 * Evaluates a TQL pattern against a model data source and returns the matched objects and links
 * for each pattern element. calculate treats a root-oriented pattern as one graph, or else splits
 * the pattern into subgraphs. It then evaluates the subgraphs largest first, each from a chosen
 * start node whose condition results are cached in _tmpConditionResults and recorded in
 * _doneElements. The subgraph results are merged and filtered by element conditions. Function
 * results and optional links between found objects are then added, and the result is made
 * consistent before the post-consistency function results are added. The cache and the done set
 * are instance state reset by each calculate call, so an instance serves one calculation at a
 * time.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.PatternSplitter;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlConditionStatisticsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Package-private; the class model and condition statistics stay fixed for the instance, while
 * each calculate call supplies its own pattern and data source.
 */
class TqlCalculatorImpl
    implements
      TqlCalculator
{
    private CmdbClassModel _classModel;
    /**
     * Element numbers of start nodes whose condition was queried in the current calculation; each
     * has its matching objects in _tmpConditionResults, and later steps treat these elements as
     * already filtered by condition.
     */
    private HashSet _doneElements = new HashSet();
    private Pattern _pattern;
    private ModelDataSourceQuery _modelQuery;
    private TqlConditionStatisticsManager _modelStatistics;
    /**
     * Cache of condition-query results keyed by start node element number; it is also passed to
     * calculateGraph as the required objects, so it accumulates start objects across subgraphs.
     */
    private TqlModifiableResult _tmpConditionResults = TqlResultServerFactory
            .createModifiableResult();

    private transient Log _logger = LogFactory.getEasyLog(TqlCalculatorImpl.class);

    TqlCalculatorImpl(CmdbClassModel classModel, TqlConditionStatisticsManager modelStatistics) {
        setClassModel(classModel);
        setModelStatistics(modelStatistics);
    }

    /**
     * The steps after the subgraph loop depend on their order: conditions are applied before
     * function results and external links are added, and consistency is enforced before the second
     * function pass.
     */
    public TqlResult calculate(Pattern pattern, ModelDataSourceQuery modelQuery) {
        setPattern(pattern);
        setModelQuery(modelQuery);
        if (get_logger().isDebugEnabled()) {
            get_logger().debug(
                    new StringBuffer().append("Start Full calculation of pattern:").append(
                            pattern.getName()).toString());
        }
        long start = System.currentTimeMillis();

        // A fresh cache and done set for each call, so objects found for a previous pattern are
        // never reused.
        setDoneElements(new HashSet());
        setTmpConditionResults(TqlResultServerFactory.createModifiableResult());
        setPattern(pattern);

        PatternNode root = null;
        // A root node is only sought when the graph has no function links; with function links the
        // pattern is always split.
        if (!pattern.getPatternGraph().containsFunctionLinks()) {
            root = pattern.getPatternGraph().isRootOrientedGraph();
        }

        ArrayList graphs = null;
        if (root == null) {
            graphs = getPatternGraphs();
        } else {
            graphs = new ArrayList();
            graphs.add(pattern.getPatternGraph());
        }

        printLogTimeMessage(start, new StringBuffer().append(" split into :").append(graphs.size())
                .toString());

        HashMap results = new HashMap();

        // Subgraphs are taken largest first, so start objects cached by larger graphs can be
        // reused by smaller ones that share a node; e.g. with graphs of 4, 2 and 4 nodes, the
        // first 4-node graph runs first, then the other 4-node graph, then the 2-node one.
        while (!graphs.isEmpty()) {
            PatternGraph startGraph = removeStartGraph(graphs);
            // The cache itself is passed as requiredObjects, so start objects added inside
            // calculateGraph also constrain the topology calculations of later subgraphs.
            TqlResult res = calculateGraph(startGraph, getTmpConditionResults(), modelQuery, root);
            results.put(startGraph, res);
        }

        // unifyResults filters done elements against the cache; removeByCondition then applies the
        // pattern conditions to every other element.
        TqlModifiableResult unifiedResults = unifyResults(results);
        unifiedResults = removeByCondition(pattern, unifiedResults, modelQuery);

        TqlFunctionCalculator functionCalculator = TqlCalculationFactory.getFunctionCalculator(
                pattern.getPatternGraph(), unifiedResults, modelQuery, getClassModel());

        functionCalculator.addFunctionResultsBeforeConsistency();

        // Adds links whose ends both allow zero cardinality between the already found objects.
        addExternalLinks(pattern.getPatternGraph(), unifiedResults, modelQuery);

        // Runs after external links are added, so those links take part in the consistency pass;
        // function results that need a consistent result are added only afterwards.
        TqlConsistencyCheckerImpl consistencyChecker = new TqlConsistencyCheckerImpl(
                unifiedResults, pattern.getPatternGraph());
        long start3 = System.currentTimeMillis();
        consistencyChecker.makeConsistent2();
        printLogTimeMessage(start3, "Make Consistent");

        functionCalculator.addFunctionResultsAfterConsistency();
        printLogTimeMessage(start, "Total calculation");

        return unifiedResults;
    }

    /**
     * Used only when no root node was found; the splitter output is copied into a list that
     * removeStartGraph can shrink.
     */
    private ArrayList getPatternGraphs() {

        PatternSplitter spliter = new PatternSplitterImpl();

        ReadOnlyIterator itr = spliter.split(getPattern());

        ArrayList graphs = getGraphs(itr);

        return graphs;
    }

    /**
     * Evaluates one subgraph from a single start node, which is the given root if there is one,
     * otherwise the node that chooseStartPoint prefers.
     */
    private TqlResult calculateGraph(PatternGraph startGraph, TqlModifiableResult requiredObjects,
            ModelDataSourceQuery modelQuery, PatternNode root) {
        long start = System.currentTimeMillis();
        try {
            PatternNode startNode = null;

            if (root != null) {
                startNode = root;
            } else {
                startNode = chooseStartPoint(startGraph, requiredObjects);
            }

            // When the start node has neither a property nor an ids condition and the graph has
            // more than one node, nothing is queried for that node; the data source computes the
            // topology from the graph and the already required objects. A single-node graph always
            // falls through, since its condition query is its whole result.
            if ((!startNode.getCondition().hasPropertiesCondition())
                    && (startNode.getCondition().getIdsCondition() == null)
                    && (startGraph.getNodeAmount() != 1)) {
                TqlResult res = modelQuery.calculateTopology(startGraph,
                        startNode.getElementNumber(), requiredObjects);
                return res;
            }

            ElementCondition nodeCondition = startNode.getCondition();
            ModelObjects startObjects = null;
            // A start node already queried for an earlier subgraph reuses its cached objects
            // instead of querying the data source again.
            if (getDoneElements().contains(startNode.getElementNumber())) {
                startObjects = getTmpConditionResults().getObjects(startNode.getElementNumber());
            } else {
                startObjects = modelQuery.getObjects(nodeCondition);

                getDoneElements().add(startNode.getElementNumber());

                getTmpConditionResults().addObjects(startNode.getElementNumber(), startObjects);
            }
            // Without start objects this subgraph cannot match, so an empty result is returned and
            // nothing is added to requiredObjects.
            if ((startObjects == null) || (startObjects.size() == 0)) {
                return TqlResultServerFactory.createModifiableResult();
            }

            // A graph without links is answered by the start objects alone.
            if (startGraph.getLinkAmount() == 0) {
                TqlModifiableResult results = TqlResultServerFactory.createModifiableResult();
                results.addObjects(startNode.getElementNumber(), startObjects);
                return results;
            }
            // Registers the start objects so that calculateTopology anchors the start node to
            // them.
            requiredObjects.addObjects(startNode.getElementNumber(), startObjects);

            TqlResult res = modelQuery.calculateTopology(startGraph, startNode.getElementNumber(),
                    requiredObjects);
            return res;
        } finally {
            printLogTimeMessage(start, "Calculate Graph");
        }
    }

    private void updateRequiredObjects(TqlModifiableResult requiredObjects, PatternGraph graph) {
        ReadOnlyIterator itr = graph.getNodeNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber nodeNumber = (PatternElementNumber) itr.next();
            if (getDoneElements().contains(nodeNumber)) {
                requiredObjects.addObjects(nodeNumber, getTmpConditionResults().getObjects(
                        nodeNumber));
            }
        }
    }

    /**
     * Returns the best start node, or null for a graph without nodes. Object counts come from
     * cached query results when present, otherwise from type statistics for the class condition.
     * Example: A has a property condition and 50 objects, and B has an ids condition and 500
     * objects; B replaces A by the ids rule. A later node C with an ids condition, no property
     * condition and 10 objects then replaces B, because both kinds match and 10 < 500. Ties keep
     * the earlier node, since the comparison is strict.
     */
    private PatternNode chooseStartPoint(PatternGraph graph, TqlResult requiredObjects) {
        int minRequiredObjects = Integer.MAX_VALUE;
        PatternNode bestStartNode = null;
        boolean startWithCondition = false;
        boolean startWithIdsCondition = false;

        ReadOnlyIterator itr = graph.getNodeNumbersIterator();
        while (itr.hasNext()) {
            PatternElementNumber number = (PatternElementNumber) itr.next();
            PatternNode node = graph.getNode(number);
            boolean hasPropertyCondition = false;
            boolean hasIdsCondition = false;

            if (node.getCondition().hasPropertiesCondition()) {
                hasPropertyCondition = true;
            }

            if (node.getCondition().getIdsCondition() != null) {
                hasIdsCondition = true;
            }

            int objectCount = 0;
            if (getTmpConditionResults().containsElementNumber(node.getElementNumber())) {
                objectCount = getTmpConditionResults().getObjects(node.getElementNumber()).size();
            } else {
                objectCount = getModelStatistics()
                        .getTypeCount(node.getCondition().getClassCondition());
            }
            // Ids conditions are preferred over property conditions, property conditions over
            // none; among equal kinds the node with the fewest objects wins.
            if ((bestStartNode == null)
                    || (objectCount < minRequiredObjects && startWithCondition == hasPropertyCondition && startWithIdsCondition == hasIdsCondition)
                    || ((!(startWithIdsCondition)) && (hasIdsCondition))
                    || (startWithIdsCondition == hasIdsCondition && !startWithCondition && hasPropertyCondition)
                    || (!(startWithIdsCondition) && !startWithCondition && (hasPropertyCondition || hasIdsCondition))) {
                bestStartNode = node;
                minRequiredObjects = objectCount;
                startWithCondition = hasPropertyCondition;
                startWithIdsCondition = hasIdsCondition;
            }
        }
        return bestStartNode;
    }

    private HashSet getDoneElements() {
        return this._doneElements;
    }

    private void setDoneElements(HashSet doneElements) {
        this._doneElements = doneElements;
    }

    /**
     * For each non-function link, both ends must have found objects and both must mark the link as
     * allowing zero cardinality. For such a link, builds a graph of the two ends and the link,
     * calculates its topology restricted to the found objects, filters the links by the link
     * condition and adds them.
     */
    private void addExternalLinks(PatternGraph patterngraph, TqlModifiableResult unifiedResults,
            ModelDataSourceQuery modelQuery) {
        long start = System.currentTimeMillis();
        try {
            ReadOnlyIterator itr = patterngraph.getLinksIterator();
            while (itr.hasNext()) {
                PatternLink link = (PatternLink) itr.next();
                if (link.hasFunction()) {
                    continue;
                }
                PatternNode end1 = patterngraph.getNode(link.getEnd1Number());
                PatternNode end2 = patterngraph.getNode(link.getEnd2Number());
                ModelObjects end1Objects = unifiedResults.getObjects(end1.getElementNumber());
                ModelObjects end2Objects = unifiedResults.getObjects(end2.getElementNumber());

                if ((end1Objects == null) || (end1Objects.size() == 0) || (end2Objects == null)
                        || (end2Objects.size() == 0)) {
                    continue;
                }
                if ((end1.getLinksCondition() != null) && (end2.getLinksCondition() != null)
                        && ((end1.getLinksCondition().isLinkWithLowZeroCadinality(link
                                .getElementNumber())) && (end2.getLinksCondition()
                                .isLinkWithLowZeroCadinality(link.getElementNumber())))) {
                    ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
                    TqlModifiableResult requiredObjects = TqlResultServerFactory
                            .createModifiableResult();
                    graph.addNode(end1.toModifiableNode());
                    // A link from a node to itself needs the node only once in the graph.
                    if (end1 != end2) {
                        graph.addNode(end2.toModifiableNode());
                    }
                    graph.addLink(link.toModifiableLink());
                    requiredObjects.addObjects(end1.getElementNumber(), end1Objects);
                    requiredObjects.addObjects(end2.getElementNumber(), end2Objects);

                    // Starts from the smaller set of end objects; e.g. 3 objects at end1 and 40 at
                    // end2 start from end1, and equal sizes start from end2.
                    PatternNode startNode = end1Objects.size() < end2Objects.size() ? end1 : end2;
                    TqlResult res = modelQuery.calculateTopology(graph, startNode
                            .getElementNumber(), requiredObjects);
                    ModelLinks links = res.getLinks(link.getElementNumber());
                    if (links != null) {
                        links = modelQuery.getLinks(link.getCondition(), links);
                        if (links != null) {
                            unifiedResults.addLinks(link.getElementNumber(), links);
                        }
                    }
                }
            }
        } finally {
            printLogTimeMessage(start, "Add External links");
        }

    }

    /**
     * Logs the milliseconds elapsed since start, at debug level only; it reads the pattern name,
     * so setPattern must have run first.
     */
    private void printLogTimeMessage(long start, String msg) {
        if (get_logger().isDebugEnabled()) {
            get_logger().debug(
                    new StringBuffer().append(getPattern().getName()).append(" ").append(msg)
                            .append(" took:").append(System.currentTimeMillis() - start).toString());
        }
    }

    /**
     * Removes and returns the graph with the most nodes; ties keep the first in list order. The
     * list must not be empty, or index stays -1.
     */
    private PatternGraph removeStartGraph(ArrayList graphs) {
        int index = -1;
        PatternGraph maxGraph = null;
        for (int k = 0; k < graphs.size(); k++) {
            PatternGraph graph = (PatternGraph) graphs.get(k);
            if (maxGraph == null || graph.getNodeAmount() > maxGraph.getNodeAmount()) {
                maxGraph = graph;
                index = k;
            }
        }
        graphs.remove(index);

        return maxGraph;
    }

    private ArrayList getGraphs(ReadOnlyIterator itr) {
        ArrayList graphs = new ArrayList();

        while (itr.hasNext()) {
            PatternGraph graph = (PatternGraph) itr.next();
            graphs.add(graph);
        }
        return graphs;
    }

    /**
     * Merges subgraph results per element number. For done elements, only objects that also passed
     * the start node query are kept; other objects and all links are added as they are.
     */
    private TqlModifiableResult unifyResults(HashMap res) {
        TqlModifiableResult unifiedRes = TqlResultServerFactory.createModifiableResult();
        Iterator resItr = res.values().iterator();
        while (resItr.hasNext()) {
            TqlResult subRes = (TqlResult) resItr.next();

            ReadOnlyIterator oitr = subRes.getObjectResultEntryIterator();
            while (oitr.hasNext()) {
                ModelObjectResultEntry entry = (ModelObjectResultEntry) oitr.next();
                if (getDoneElements().contains(entry.getElementNumber())) {
                    unifyResultEntryFilteredByCondition(unifiedRes, entry);
                    continue;
                }
                unifiedRes.addObjects(entry.getElementNumber(), entry.getObjects());
            }
            ReadOnlyIterator litr = subRes.getLinkResultEntryIterator();
            while (litr.hasNext()) {
                ModelLinkResultEntry entry = (ModelLinkResultEntry) litr.next();
                unifiedRes.addLinks(entry.getElementNumber(), entry.getLinks());
            }
        }
        return unifiedRes;
    }

    /**
     * Adds only those objects of the entry whose ID is in the cache for that element; if the cache
     * has no entry for the element, nothing is added.
     */
    private void unifyResultEntryFilteredByCondition(TqlModifiableResult unifiedRes,
            ModelObjectResultEntry entry) {
        if (getTmpConditionResults().containsElementNumber(entry.getElementNumber())) {
            ReadOnlyIterator iter = entry.getObjects().getObjectsIterator();
            while (iter.hasNext()) {
                ModelObject modelObject = (ModelObject) iter.next();
                if (getTmpConditionResults().contains(entry.getElementNumber(),
                        modelObject.getID()))
                    unifiedRes.addObject(entry.getElementNumber(), modelObject);
            }
        }
    }

    /**
     * Builds a new result in which each object entry for an element outside the done set is
     * filtered by its pattern node condition, and each such link entry by its pattern link
     * condition; done entries are copied unchanged. A null link filter result drops that link
     * entry, while object entries are added with whatever getObjects returns.
     */
    private TqlModifiableResult removeByCondition(Pattern pattern, TqlResult results,
            ModelDataSourceQuery modelQuery) {
        long start = System.currentTimeMillis();
        try {
            ReadOnlyIterator nodeItr = results.getObjectResultEntryIterator();
            TqlModifiableResult nextResults = TqlResultServerFactory.createModifiableResult();
            while (nodeItr.hasNext()) {
                ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
                PatternElementNumber elementNumber = entry.getElementNumber();
                if (getDoneElements().contains(entry.getElementNumber())) {
                    nextResults.addObjects(elementNumber, entry.getObjects());
                    continue;
                }
                ElementCondition condition = pattern.getPatternGraph().getNode(elementNumber)
                        .getCondition();

                ModelObjects objects = modelQuery.getObjects(condition, entry.getObjects());

                nextResults.addObjects(elementNumber, objects);
            }

            ReadOnlyIterator linkItr = results.getLinkResultEntryIterator();
            while (linkItr.hasNext()) {
                ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
                if (getDoneElements().contains(entry.getElementNumber())) {
                    nextResults.addLinks(entry.getElementNumber(), entry.getLinks());
                    continue;
                }
                ElementCondition condition = pattern.getPatternGraph().getLink(
                        entry.getElementNumber()).getCondition();

                ModelLinks links = modelQuery.getLinks(condition, entry.getLinks());
                if (links != null) {
                    nextResults.addLinks(entry.getElementNumber(), links);
                }
            }

            return nextResults;
        } finally {
            printLogTimeMessage(start, "Remove By Condition");
        }
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        this._classModel = classModel;
    }

    private Log get_logger() {
        return _logger;
    }

    private void set_logger(Log logger) {
        _logger = logger;
    }

    private Pattern getPattern() {
        return _pattern;
    }

    private void setPattern(Pattern pattern) {
        _pattern = pattern;
    }

    private ModelDataSourceQuery getModelQuery() {
        return _modelQuery;
    }

    private void setModelQuery(ModelDataSourceQuery modelQuery) {
        _modelQuery = modelQuery;
    }

    private TqlConditionStatisticsManager getModelStatistics() {
        return _modelStatistics;
    }

    private void setModelStatistics(TqlConditionStatisticsManager modelStatistics) {
        _modelStatistics = modelStatistics;
    }

    private TqlModifiableResult getTmpConditionResults() {
        return _tmpConditionResults;
    }

    private void setTmpConditionResults(TqlModifiableResult tmpConditionResults) {
        _tmpConditionResults = tmpConditionResults;
    }

}
