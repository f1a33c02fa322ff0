/*
 * Extends a unified query result with what pattern functions produce, in two phases called before
 * and after consistency. The before phase visits pattern links that have a function, selects a
 * per-function calculator from the link's class condition name, and lets it add its results
 * straight into the shared result. The after phase visits pattern nodes that have a function,
 * treats each as a subgraph node, and computes a subgraph topology from that node's current
 * objects through the model query. When the node's subgraph parameter has a condition, the
 * topology is filtered by triple conditions first. The inner objects and three link groups are
 * then copied into the result under the parameter's element numbers. The result passed to the
 * constructor is changed in place by both phases.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl.TqlOneFunctionFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * calculate functions in two steps:
 *            add function results before consistency on D-link only
 *            add function results after consistency on D-node only
 */
class TqlFunctionCalculatorImpl implements TqlFunctionCalculator {

    protected PatternGraph _pattrnGraph;

    /**
     * The unified result that both phases read from and write into.
     */
    protected TqlModifiableResult _results;

    protected CmdbClassModel _classModel;

    protected ModelDataSourceQuery _modelQuery;

    TqlFunctionCalculatorImpl(PatternGraph patternGraph, TqlModifiableResult unifiedResults,
                              ModelDataSourceQuery modelQuery, CmdbClassModel classModel) {
        setPattrnGraph(patternGraph);
        setResults(unifiedResults);
        setModelQuery(modelQuery);
        setClassModel(classModel);
    }

    /**
     * Matches the name exactly, so any name other than the two handled here makes the phase fail
     * with TqlException.
     */
    private TqlOneFunctionCalculator getLinkFunctionCalculator(String funcName)
    {
        if(funcName.equals("compound_f"))
        {
            return  TqlOneFunctionFactory.createCompoundLinkCalculator();
        }
        else if(funcName.equals("join_f"))
        {
            return  TqlOneFunctionFactory.createJoinfLinkCalculator();
        }
        else
        {
            throw new TqlException("Function :"+funcName+" is not supported!");
        }
    }

    public void addFunctionResultsAfterConsistency() {
        for (ReadOnlyIterator itr = getPattrnGraph().getNodesIterator(); itr.hasNext();) {
            PatternNode node = (PatternNode) itr.next();
            if (!node.hasFunction()) {
                continue;
            }
            // Every node with a function is cast to the subgraph node type, so any other node type
            // with a function fails here with ClassCastException.
            PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) node;
            PatternNodeSubGraphParameter parameter = (PatternNodeSubGraphParameter) subGraphNode.getParameter();
            SubGraphCalculationFactory.createCalculator(getClassModel());
            int format = SubGraphCalculator.FORMAT_BY_SUBGRAPH;
            TqlResult result = null;
            // With a condition, the topology is fetched first as triples so each triple element
            // can be filtered, then computed again as a subgraph with the filtered triples passed
            // in.
            if (parameter.hasCondition()) {
                format = SubGraphCalculator.FORMAT_BY_TRIPLES;
                result = getModelQuery().calculateSubGraphTopology(subGraphNode, getResults().getObjects(node.getElementNumber()), format);
                TqlResult resultAfterCondition = removeByCondition(result, parameter);
                result = getModelQuery().calculateSubGraphTopology(subGraphNode, getResults().getObjects(node.getElementNumber()), SubGraphCalculator.FORMAT_BY_SUBGRAPH, resultAfterCondition);
            } else {
                result = getModelQuery().calculateSubGraphTopology(subGraphNode, getResults().getObjects(node.getElementNumber()), format);
            }
            // The calculator's fixed group numbers are mapped to the parameter's own element
            // numbers: inner objects, links from the source, links to the source, and inner links.
            getResults().addObjects(parameter.getInnerObjectsElementNumber(), result.getObjects(SubGraphCalculator.INNER_OBJECTS_NUMBER));
            getResults().addLinks(parameter.getSrcToGraphLinksNumber(), result.getLinks(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER));
            getResults().addLinks(parameter.getGraphToSrcLinksNumber(), result.getLinks(SubGraphCalculator.TO_SOURCE_LINK_NUMBER));
            getResults().addLinks(parameter.getInnerLinksElementNumber(), result.getLinks(SubGraphCalculator.INNER_LINKS_NUMBER));
        }
    }

    public void addFunctionResultsBeforeConsistency() {
        for (ReadOnlyIterator itr = getPattrnGraph().getLinksIterator(); itr.hasNext();) {
            PatternLink linkDef = (PatternLink)itr.next();
            if (!linkDef.hasFunction()) {
                continue;
            }
            // The class name in the link's class condition names the function, for example
            // compound_f.
            TqlOneFunctionCalculator funcCalculator = getLinkFunctionCalculator(linkDef.getCondition().getClassCondition().getClassName());
            funcCalculator.addResults(linkDef, getPattrnGraph(), getResults(), getModelQuery(), getClassModel());
        }
    }

    /**
     * Rebuilds the result entry by entry, using the triple node or link that has the same element
     * number. Where its condition has property conditions, the model query narrows the objects or
     * links; otherwise they are kept as they are.
     */
    private TqlResult removeByCondition(TqlResult results, PatternNodeSubGraphParameter subGraphParameter) {
        ReadOnlyIterator nodeItr = results.getObjectResultEntryIterator();
        TqlModifiableResult nextResults = TqlResultServerFactory.createModifiableResult();
        while (nodeItr.hasNext()) {
            ModelObjectResultEntry entry = (ModelObjectResultEntry) nodeItr.next();
            PatternElementNumber elementNumber = entry.getElementNumber();
            ElementCondition condition = subGraphParameter.getTripleNode(elementNumber).getCondition();
            ModelObjects objects = null;
            if (condition.hasPropertiesCondition()) {
                objects = getModelQuery().getObjects(condition,entry.getObjects());
            } else {
                objects = entry.getObjects();
            }
            nextResults.addObjects(elementNumber, objects);

        }
        ReadOnlyIterator linkItr = results.getLinkResultEntryIterator();
        while (linkItr.hasNext()) {
            ModelLinkResultEntry entry = (ModelLinkResultEntry) linkItr.next();
            ElementCondition condition = subGraphParameter.getTripleLink(entry.getElementNumber()).getCondition();
            ModelLinks links = null;
            if (condition.hasPropertiesCondition()) {
                links =  getModelQuery().getLinks(condition,entry.getLinks());
            } else {
                links = entry.getLinks();
            }
            // A null link set returned by the query is skipped rather than added.
            if (links != null) {
                nextResults.addLinks(entry.getElementNumber(), links);
            }
        }
        return nextResults;
    }

    private PatternGraph getPattrnGraph() {
        return _pattrnGraph;
    }

    private void setPattrnGraph(PatternGraph pattrnGraph) {
        _pattrnGraph = pattrnGraph;
    }

    private TqlModifiableResult getResults() {
        return _results;
    }

    private void setResults(TqlModifiableResult results) {
        _results = results;
    }

    private CmdbClassModel getClassModel() {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel) {
        _classModel = classModel;
    }


    private ModelDataSourceQuery getModelQuery() {
        return _modelQuery;
    }

    private void setModelQuery(ModelDataSourceQuery modelQuery) {
        _modelQuery = modelQuery;
    }
}
