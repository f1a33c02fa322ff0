package com.melsaro.topaz.cmdb.server.tql.calculator.topology;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Interface for the topology calculator, which calculates the topology result of a pattern graph.
 */
public interface TopologyCalculator {
    /**
     * Calculate the topology.
     * @param patternGraph
     * @param traverser
     * @param startNodeNumber
     * @return the result of the topology calculator
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber startNodeNumber);

    /**
     * Calculate the topology.
     * @param patternGraph
     * @param traverser
     * @param startNodeNumber
     * @param seedObjectIds
     * @return the result of the topology calculator
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber startNodeNumber, ModelObjects seedObjectIds);

    /**
     * Calculate the topology.
     * @param patternGraph
     * @param traverser
     * @param startNodeNumber
     * @param seedsMap
     * @return the result of the topology calculator
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber startNodeNumber, TqlModifiableResult seedsMap);

    /**
     * Calculate the topology.
     * @param patternGraph
     * @param traverser
     * @param startNodeNumber
     * @param seedObjectIds
     * @param seedsMap
     * @return the result of the topology calculator
     */
    TqlResult calculate(PatternGraph patternGraph, ModelDataSourceTraverser traverser, PatternElementNumber startNodeNumber, ModelObjects seedObjectIds, TqlModifiableResult seedsMap);
}
