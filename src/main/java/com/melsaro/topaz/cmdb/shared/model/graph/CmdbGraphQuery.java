package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.common.graph.GraphQuery;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;

/**
 * Read-only queries over a CMDB graph: sub graphs, direct parents and children, and paths between
 * two objects.
 */
public interface CmdbGraphQuery extends GraphQuery
{

  /**
   * returns the sub graph of the requested given object ID and depth.
   *
   * <ul>
   * <li><code>objectID</code> the object ID</li>
   * <li><code>depth</code> the requested graph depth</li>
   * </ul>
   *
   * @return the requested graph
   */
  public CmdbGraph getSubGraph(CmdbObjectID objectID,
                               int depth);

  /**
   * returns an iterator of the parent objects of the given object.
   *
   * <ul>
   * <li><code>objectID</code> the given object ID</li>
   * </ul>
   *
   * @return an iterator of parent objects
   */
  public CmdbFilterIterator getParentObjectsIterator(CmdbObjectID objectID);

  /**
   * returns an iterator of the children objects of the given object.
   *
   * <ul>
   * <li><code>objectID</code> the given object ID</li>
   * </ul>
   *
   * @return an iterator of children objects
   */
  public CmdbFilterIterator getChildrenObjectsIterator(CmdbObjectID objectID);

  /**
   * returns the paths for the 2 end points given with the requested max depth.
   *
   * <ul>
   * <li><code>sourceID</code> the source CI ID</li>
   * <li><code>targetID</code> the target CI ID</li>
   * <li><code>maxDepth</code> the max depth to inspect</li>
   * </ul>
   *
   * @return the paths between the source to the target with the given max depth
   */
  public Paths getPaths(CmdbObjectID sourceID,
                        CmdbObjectID targetID,
                        int maxDepth);
}
