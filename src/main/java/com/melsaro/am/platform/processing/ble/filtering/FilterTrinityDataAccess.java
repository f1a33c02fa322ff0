package com.melsaro.am.platform.processing.ble.filtering;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

/**
 * abstracts data access layer for <code>ResultsFilter</code>
 */
public interface FilterTrinityDataAccess
{
  /**
   * @param  nodeID node id
   * @return        iterator over active dimensions defined on given node
   */
  DimensionsIDsIterator getNodeDimensionsIterator(CmdbObjectID nodeID);

  /**
   * @param  nodeID node id
   * @param  dimID  dimension id
   * @return        iterator over active objectives defined on given node and dimension
   */
  ObjectivesIDIterator getDimensionObjectivesIterator(CmdbObjectID nodeID, CmdbObjectID dimID);

  /**
   * @param  nodeID   node id
   * @param  propName queried node property name
   * @return          value of given node property
   */
  Object getNodeProperty(CmdbObjectID nodeID, String propName);

  /**
   * @param  nodeID   node id
   * @param  dimID    dimension id
   * @param  propName queried dimension property name
   * @return          value of given dimension property
   */
  Object getDimensionProperty(CmdbObjectID nodeID, CmdbObjectID dimID, String propName);

  /**
   * @param  nodeID   node id
   * @param  dimID    dimension id
   * @param  objID    objective id
   * @param  propName queried objective property name
   * @return          value of given objective property
   */
  Object getObjectiveProperty(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, String propName);

  /**
   * @param  nodeID   node id
   * @param  dimID    dimension id
   * @param  objID    objective id
   * @param  propName queried objective result property
   * @return          value of given objective result
   */
  Object getObjectiveResult(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, String propName);

  /**
   * specialized access for querying dimension type -- must be most efficient
   * @param  nodeID   node id
   * @param  dimID    dimension id
   * @return          given dimension type
   */
  Integer getDimensionType(CmdbObjectID nodeID, CmdbObjectID dimID);
}
