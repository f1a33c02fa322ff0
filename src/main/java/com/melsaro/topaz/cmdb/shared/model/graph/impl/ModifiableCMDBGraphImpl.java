/*
 * Modifiable graph that inherits the read side of ReadOnlyCMDBGraph. It sends each mutating call,
 * and toReadOnlyCMDBGraph, straight to the graph returned by getBasicGraph(), adding no state of
 * its own.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModifiableCMDBGraphImpl extends ReadOnlyCMDBGraph implements ModifiableCMDBGraph
{

  // constructors
  ModifiableCMDBGraphImpl()
  {
    super();
  }

  /**
   * Passes true as the second argument to the ReadOnlyCMDBGraph constructor, unlike
   * CmdbGraphFactory.createReadOnlyCMDBGraph, which uses the one-argument form. A
   * CloneNotSupportedException from it propagates to the caller.
   */
  ModifiableCMDBGraphImpl(CmdbGraph other) throws CloneNotSupportedException
  {
    super(other, true);
  }

  // public methods
  public void addObject(CmdbObject cmdbObject)
  {
    getBasicGraph().addObject(cmdbObject);
  }

  public void removeObject(CmdbObjectID objectID)
  {
    getBasicGraph().removeObject(objectID);
  }

  public void addObjects(ReadOnlyIterator iter)
  {
    getBasicGraph().addObjects(iter);
  }

  public void addLink(CmdbLink link)
  {
    getBasicGraph().addLink(link);
  }

  public void removeLink(CmdbLinkID cmdbLinkID)
  {
    getBasicGraph().removeLink(cmdbLinkID);
  }

  public void addLinks(ReadOnlyIterator iter)
  {
    getBasicGraph().addLinks(iter);
  }

  public void addGraph(CmdbGraph cmdbGraph)
  {
    getBasicGraph().addGraph(cmdbGraph);
  }

  /**
   * Returns whatever the inner graph's toReadOnlyCMDBGraph gives, so the result is built from that
   * graph rather than from this wrapper object.
   */
  public CmdbGraph toReadOnlyCMDBGraph() throws CloneNotSupportedException
  {
    return getBasicGraph().toReadOnlyCMDBGraph();
  }
}
