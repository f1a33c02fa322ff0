package com.melsaro.am.platform.processing.ble.filtering.helper;

import com.melsaro.am.platform.processing.ble.filtering.DimensionsIDsIterator;
import com.melsaro.am.platform.processing.ble.filtering.FilterTrinityDataAccess;
import com.melsaro.am.platform.processing.ble.filtering.NodeResults;
import com.melsaro.am.platform.processing.ble.filtering.ObjectivesIDIterator;
import com.melsaro.am.platform.processing.ble.filtering.ResultsFilter;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * <code>ResultsFilter</code> implementer that uses <code>ObjectiveFilter</code> and <code>DimensionFilter</code> 
 * to filter results based on their rules
 */
public class BasicFilter implements ResultsFilter
{
  private DimensionFilter _dimFilter;
  private ObjectiveFilter _objFilter;
  private int _nodesLimit;

  /**
   * Builds a fresh NodeResults on every call; with no active dimensions it returns an empty
   * result, never null.
   */
  public NodeResults chooseResults(CmdbObjectID nodeID, FilterTrinityDataAccess access)
  {
    DimensionsIDsIterator dims = access.getNodeDimensionsIterator(nodeID);
    
    NodeResults results = new NodeResults();

    while (dims.hasNext()) 
    {
      CmdbObjectID dimID = dims.next();
      
      // A null dimension filter accepts every dimension; a rejected dimension skips its objective
      // lookup entirely.
      if (_dimFilter != null && !_dimFilter.accept(nodeID, dimID, access))
        continue;

      ObjectivesIDIterator objs = access.getDimensionObjectivesIterator(nodeID, dimID);
    
      while (objs.hasNext()) 
      {
        CmdbObjectID objID = objs.next();
        
        // A null objective filter accepts every objective of an accepted dimension.
        if (_objFilter == null || _objFilter.accept(nodeID, dimID, objID, access))
          results.add(dimID, objID);
      }
    }

    return results;
  }

  /**
   * set the maximum number of nodes to query
   * @param nodesLimit the nodes number limit
   */
  public void setMaxNodesLimit(int nodesLimit)
  {
    // Stored as given; MAX_NODES_UNLIMITED (-1) means no limit. A new BasicFilter reports 0 until
    // this is set.
    _nodesLimit = nodesLimit;
  }
  
  public int getMaxNodesLimit()
  {
    return _nodesLimit;
  }
  
  /**
   * set the dimension filter
   * @param dimFilter the dimension filter
   */
  public void setDimensionFilter(DimensionFilter dimFilter)
  {
    _dimFilter = dimFilter;
  }

  /**
   * set the objective filter
   * @param objFilter the objective filter
   */
  public void setObjectiveFilter(ObjectiveFilter objFilter)
  {
    _objFilter = objFilter;
  }
}
