/*
 * Concrete graph of CmdbObject vertexes and CmdbLink edges built on AbstractModifiableGraph.
 * Almost every public method forwards to an internal* method of the base class and casts the
 * result, so stored vertexes and edges must be CmdbObject and CmdbLink instances. The bulk adds
 * and addGraph funnel into the single-item adds. A lazily built CmdbGraphQueryImpl is cached per
 * instance and dropped on clone, and toReadOnlyCMDBGraph hands out a ReadOnlyCMDBGraph over a
 * clone.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.AbstractModifiableGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.iterator.GraphIterator;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.Vertex;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraphQuery;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.impl.CmdbGraphIteratorImpl;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Collection;

class BasicCmdbGraph extends AbstractModifiableGraph implements ModifiableCMDBGraph, Cloneable
{
  /**
   * Cached query view wrapping this graph. It is transient, so Java serialization skips it and the
   * next query() call rebuilds it.
   */
  private transient CmdbGraphQuery _cmdbGraphQuery;

  // constructor
  BasicCmdbGraph()
  {
  }

  /**
   * isNeedClone is handed unchanged to the base constructor, and any CloneNotSupportedException
   * from it propagates to the caller.
   */
  BasicCmdbGraph(CmdbGraph other, boolean isNeedClone) throws CloneNotSupportedException
  {
    super(other, isNeedClone);
  }

  // public methods
  public boolean hasRoots()
  {
    return internalHasRoots();
  }

  public Collection getLinksBySource(CmdbObjectID sourceObjectID)
  {
    return internalGetEdgesBySource(sourceObjectID);
  }

  public Collection getLinksFromSource(CmdbObjectID sourceObjectID)
  {
    return internalGetEdgesFromSource(sourceObjectID);
  }

  public Collection getLinksToSource(CmdbObjectID sourceObjectID)
  {
    return internalGetEdgesToSource(sourceObjectID);
  }

  public boolean isRoot(CmdbObjectID objectID)
  {
    return internalIsRoot(objectID);
  }

  public CmdbDigest getDigest()
  {
    return super.getDigest();
  }

  /**
   * Graph iterators start from the vertex cast to CmdbObject, so a vertex of any other type makes
   * this throw ClassCastException.
   */
  protected GraphIterator createGraphIterator(InternalGraph graph, Vertex vertex)
  {
    return new CmdbGraphIteratorImpl(graph, (CmdbObject) vertex);
  }

  public CmdbObject getRoot()
  {
    return (CmdbObject) internalGetRoot();
  }

  public ReadOnlyIterator getRootsIterator()
  {
    return internalGetRootsIterator();
  }

  public int getRootsAmount()
  {
    return internalGetRootsAmount();
  }

  public CmdbObject getObject(CmdbObjectID cmdbObjectID)
  {
    return (CmdbObject) internalGetVertex(cmdbObjectID);
  }

  public CmdbObject getObject(CmdbObjectID cmdbObjectID, CmdbObject defaultObject)
  {
    return (CmdbObject) internalGetVertex(cmdbObjectID, defaultObject);
  }

  public boolean containsObject(CmdbObjectID objectID)
  {
    return internalContainsVertex(objectID);
  }

  public ReadOnlyIterator getObjectsIterator()
  {
    return internalGetVertexesIterator();
  }

  public int getObjectsAmount()
  {
    return internalGetVertexesAmount();
  }

  public boolean hasObjects()
  {
    return internalHasVertexes();
  }

  public ReadOnlyIterator getLinksIterator()
  {
    return internalGetEdgesIterator();
  }

  public int getLinksAmount()
  {
    return internalGetEdgesAmount();
  }

  public boolean hasLinks()
  {
    return internalHasEdges();
  }

  public boolean containsLink(CmdbLinkID linkID)
  {
    return internalContainsEdge(linkID);
  }

  public CmdbLink getLink(CmdbLinkID linkID)
  {
    return (CmdbLink) internalGetEdge(linkID);
  }

  public CmdbLink getLink(CmdbLinkID linkID, CmdbLink defaultLink)
  {
    return (CmdbLink) internalGetEdge(linkID, defaultLink);
  }

  public CmdbGraphIterator getGraphIterator()
  {
    return (CmdbGraphIterator) internalGetGraphIterator();
  }

  public CmdbGraphIterator getGraphIterator(CmdbObjectID objectID)
  {
    return (CmdbGraphIterator) internalGetGraphIterator(objectID);
  }

  /**
   * Built on the first call and reused afterwards, so all callers of this instance share one query
   * object that wraps this very graph.
   */
  public CmdbGraphQuery query()
  {
    if (_cmdbGraphQuery == null)
    {
      _cmdbGraphQuery = new CmdbGraphQueryImpl(this);
    }

    return _cmdbGraphQuery;
  }

  public void addObject(CmdbObject cmdbObject)
  {
    internalAddVertex(cmdbObject);
  }

  public void removeObject(CmdbObjectID objectID)
  {
    internalRemoveVertex(objectID);
  }

  /**
   * Drains the iterator one item at a time through addObject. Every item must be a CmdbObject; a
   * wrong type throws ClassCastException after the earlier items are already added.
   */
  public void addObjects(ReadOnlyIterator iter)
  {
    while (iter.hasNext())
    {
      CmdbObject cmdbObject = (CmdbObject) iter.next();
      addObject(cmdbObject);
    }
  }

  public void addLink(CmdbLink link)
  {
    internalAddEdge(link);
  }

  public void removeLink(CmdbLinkID cmdbLinkID)
  {
    internalRemoveEdge(cmdbLinkID);
  }

  /**
   * Same pattern as addObjects: each item must be a CmdbLink, and items before a failing one stay
   * added.
   */
  public void addLinks(ReadOnlyIterator iter)
  {
    while (iter.hasNext())
    {
      CmdbLink cmdbLink = (CmdbLink) iter.next();
      addLink(cmdbLink);
    }
  }

  /**
   * Copies in all objects of cmdbGraph before any of its links, so when each link is added, the
   * objects of that graph are already present here.
   */
  public void addGraph(CmdbGraph cmdbGraph)
  {
    ReadOnlyIterator iter = cmdbGraph.getObjectsIterator();
    addObjects(iter);

    iter = cmdbGraph.getLinksIterator();
    addLinks(iter);
  }

  /**
   * Wraps a clone rather than this graph, so the read-only view is a separate instance from this
   * modifiable one.
   */
  public CmdbGraph toReadOnlyCMDBGraph() throws CloneNotSupportedException
  {
    return new ReadOnlyCMDBGraph((CmdbGraph) clone());
  }

  /**
   * Clearing the copied query reference is required because that query wraps the original graph;
   * without this, the clone's query() would answer about the source.
   */
  protected Object clone() throws CloneNotSupportedException
  {
    BasicCmdbGraph cloned = (BasicCmdbGraph) super.clone();
    cloned._cmdbGraphQuery = null;
    return cloned;
  }

  /**
   * Always throws; this graph type offers no CmdbVersion.
   */
  public CmdbVersion getCmdbVersion()
  {
    throw new UnsupportedOperationException();

  }
}
