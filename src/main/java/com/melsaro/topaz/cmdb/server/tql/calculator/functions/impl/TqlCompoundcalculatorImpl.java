/*
 * Computes a compound link by sending both end nodes, the link definition and the objects already
 * found for each end to the model data source query. It then copies the returned links, inner
 * objects and inner links into the unified result. The returned result is read at fixed element
 * numbers taken from SubGraphCalculator, and it is stored under numbers taken from the link
 * definition and its compound parameter. The end node results must already be in the unified
 * result before this runs, or the query sees empty object sets.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class TqlCompoundcalculatorImpl implements TqlOneFunctionCalculator {
    public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults,
                           ModelDataSourceQuery modelQuery, CmdbClassModel classModel) {
        // The cast throws ClassCastException if the element given is not a compound link
        // definition.
        PatternLinkCompound linkDef = (PatternLinkCompound)element;
        PatternNode srcNode = patternGraph.getNode(linkDef.getEnd1Number());
        PatternNode dstNode = patternGraph.getNode(linkDef.getEnd2Number());

        // An end node with no recorded result is replaced by an empty collection, so the data
        // source query always receives two non-null object sets.
        ModelObjects srcObjects = unifiedResults.getObjects(srcNode.getElementNumber());
        if(srcObjects == null)
            srcObjects = ModelObjectFactory.create();
        ModelObjects targetObjects = unifiedResults.getObjects(dstNode.getElementNumber());
        if(targetObjects == null)
            targetObjects = ModelObjectFactory.create();

        // The query returns its own TqlResult, which holds the compound links, inner objects and
        // inner links under separate element numbers.
        TqlResult result = modelQuery.calculateCompoundLink(srcNode, linkDef, dstNode, srcObjects, targetObjects);

        ModelLinks compoundLinks = result.getLinks(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER);
        // Nothing is added when the query finds no compound link, so the inner objects and inner
        // links of an empty calculation are discarded with it.
        if(compoundLinks != null && compoundLinks.size() > 0)
        {
            unifiedResults.addLinks(linkDef.getElementNumber(), compoundLinks);
            // Inner objects and inner links go under the numbers the compound parameter defines,
            // not under the link's own number, so later steps can read them as separate pattern
            // elements.
            unifiedResults.addObjects(linkDef.getCompoundParameter().getInnerObjectsElementNumber(), result.getObjects(SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER));
            unifiedResults.addLinks(linkDef.getCompoundParameter().getInnerLinksElementNumber(), result.getLinks(SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER));
        }
    }
}
