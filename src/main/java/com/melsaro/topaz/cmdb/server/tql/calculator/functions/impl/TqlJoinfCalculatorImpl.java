/*
 * Computes a join link between two pattern nodes from the objects already found for each end. It
 * passes both end conditions, both object sets and the join parameter to the data source query.
 * The links it returns are stored under the join link's element number. Both end nodes must
 * already have results in the unified result, because the join runs only on objects found earlier.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.functions.TqlOneFunctionCalculator;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;

public class TqlJoinfCalculatorImpl implements TqlOneFunctionCalculator {
    public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults,
                           ModelDataSourceQuery modelQuery, CmdbClassModel classModel) {
        // The cast fails with ClassCastException for any element that is not a join link
        // definition.
        PatternLinkJoinf link = (PatternLinkJoinf)element;
        PatternLinkJoinfParameter joinParameter = link.getJoinfParameter();
        ModelObjects objects1 = unifiedResults.getObjects(link.getEnd1Number());
        ModelObjects objects2 = unifiedResults.getObjects(link.getEnd2Number());

        // If either end is missing or empty, no link can be joined, so the method returns without
        // touching the result and skips the query.
        if (objects1 == null || objects2 == null || objects1.size() == 0 || objects2.size() == 0)
            return;
        // The node conditions are read from the pattern graph, not from the result, and the query
        // receives them together with the already-found objects.
        ElementCondition srcCondition = patternGraph.getNode(link.getEnd1Number()).getCondition();
        ElementCondition dstCondition = patternGraph.getNode(link.getEnd2Number()).getCondition();
        ModelLinks links = modelQuery.getJoinLinks(srcCondition, dstCondition, objects1, objects2, joinParameter);
        unifiedResults.addLinks(link.getElementNumber(), links);
    }
}
