/*
 * Defines the contract for computing one function-defined pattern element, such as a compound or
 * join link, and writing its rows into a shared result that the other calculators also fill.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.functions;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceQuery;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

public interface TqlOneFunctionCalculator {
    public void addResults(PatternElement element, PatternGraph patternGraph, TqlModifiableResult unifiedResults, ModelDataSourceQuery modelQuery, CmdbClassModel classModel);
}
