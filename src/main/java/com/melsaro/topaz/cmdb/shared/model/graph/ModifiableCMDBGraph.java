package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * A CMDB graph that objects, links and whole graphs can be added to or removed from.
 */
public interface ModifiableCMDBGraph extends CmdbGraph
{
  /**
   * adds a CMDB object to the graph.
   *
   * <ul>
   * <li><code>cmdbObject</code> the object required to be added</li>
   * </ul>
   */
  public void addObject(CmdbObject cmdbObject);

  /**
   * removes a CMDB object from the graph.
   *
   * <ul>
   * <li><code>objectID</code> the object ID required to be removed</li>
   * </ul>
   */
  public void removeObject(CmdbObjectID objectID);

  /**
   * adds a set of CMDB objects to the graph.
   *
   * <ul>
   * <li><code>iter</code> the object iterator required to be added</li>
   * </ul>
   */
  public void addObjects(ReadOnlyIterator iter);

  /**
   * adds a CMDB link to the graph.
   *
   * <ul>
   * <li><code>link</code> the link object required to be added</li>
   * </ul>
   */
  public void addLink(CmdbLink link);

  /**
   * removes a CMDB link from the graph.
   *
   * <ul>
   * <li><code>linkID</code> the link ID required to be removed</li>
   * </ul>
   */
  public void removeLink(CmdbLinkID linkID);

  /**
   * adds a set of CMDB links to the graph.
   *
   * <ul>
   * <li><code>iter</code> the link iterator required to be added</li>
   * </ul>
   */
  public void addLinks(ReadOnlyIterator iter);

  /**
   * adds a full graph to the existing graph.
   *
   * <ul>
   * <li><code>cmdbGraph</code>the graph required to be added</li>
   * </ul>
   */
  public void addGraph(CmdbGraph cmdbGraph);

  /**
   * returns a ReadOnlyCMDBGraph representation of the modifiable graph.
   *
   * @return a ReadOnlyCMDBGraph representation of the modifiable graph.
   * @throws CloneNotSupportedException
   */
  public CmdbGraph toReadOnlyCMDBGraph() throws CloneNotSupportedException;
}
