package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * The interface for building selectors from a search pattern.
 */
public interface SelectorsBuilder {
    /**
     * This method does the actual building.
     * @param patternGraph
     * @param startNodeNumber
     * @param tqlResult
     * @param model
     * @param resultSelectors
     * @param resultResult
     * @param classModel
     * @return the newly built DfsSelector
     */
    DfsSelector build(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlResult tqlResult, DfsModel model, DfsResult resultSelectors, DfsResult resultResult, CmdbClassModel classModel);
}
