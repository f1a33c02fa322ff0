package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;

/**
 * Interface for calculating the DFS TQL query.
 */
public interface DfsCalculator extends TopologyCalculator {
}
