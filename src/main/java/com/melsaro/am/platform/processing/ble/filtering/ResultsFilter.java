package com.melsaro.am.platform.processing.ble.filtering;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;

/**
 * in KPV-- the result is a node key indicator which has active objective and dimension.
 * choose which a node's dimensions and objectives will be displayed as result of query
 */
public interface ResultsFilter extends Serializable
{
  /**
   * unlimited number of nodes can be queried
   */
  public static final int MAX_NODES_UNLIMITED = -1;

  /**
   * choose which dimensions and objectives will be chosen as the results of the query
   * @param nodeID node id the choose results for
   * @param access service for accessing Trinity; used for evaluating node, dimension and objective properties
   * @return new NodeResults instance
   */
  NodeResults chooseResults(CmdbObjectID nodeID, FilterTrinityDataAccess access);

  /**
   * @return maximum number of nodes to query
   */
  int getMaxNodesLimit();
}
