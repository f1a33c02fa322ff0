/*
 * Answers structural questions over a CmdbGraph. getSubGraph copies a depth-bounded part reachable
 * through getLinksFromSource into a new ModifiableCMDBGraphImpl. The parent and child methods
 * gather neighbours from a graph iterator into filter iterators, and getPaths defers to
 * InternalGraphQueryImpl. Every lookup goes through getCmdbGraph.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.InternalGraph;
import com.melsaro.topaz.cmdb.shared.common.graph.impl.InternalGraphQueryImpl;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraphQuery;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.path.Paths;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.CmdbFilterIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.filter.impl.FilterIteratorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * the implementation of CmdbGraphQuery interface.
 */
class CmdbGraphQueryImpl extends InternalGraphQueryImpl implements CmdbGraphQuery
{
  // constructor
  CmdbGraphQueryImpl(InternalGraph cmdbGraph)
  {
    super(cmdbGraph);
  }

  // public methods
  public CmdbGraph getSubGraph(CmdbObjectID objectID, int depth)
  {
    ModifiableCMDBGraph resultGraph = new ModifiableCMDBGraphImpl();
    getSubGraph(objectID, depth, resultGraph);
    return resultGraph;
  }

  private void getSubGraph(CmdbObjectID subGraphRootObjectID, int depth, ModifiableCMDBGraph resultGraph)
  {
    if (depth < 1)
    {
      return;
    }
    // Objects already added are not added again, but are walked again since a later path may be
    // shorter; the falling depth stops cycles.
    if (!resultGraph.containsObject(subGraphRootObjectID))
    {
      CmdbObject subGraphRootElement = getCmdbGraph().getObject(subGraphRootObjectID);
      resultGraph.addObject(subGraphRootElement);
    }
    if (depth == 1)
    {
      return;
    }
    Collection links = getCmdbGraph().getLinksFromSource(subGraphRootObjectID);
    for (Iterator itr = links.iterator(); itr.hasNext();)
    {
      CmdbLink link = (CmdbLink) itr.next();
      // Recursing before adding the link puts the link's end2 object into the result first. The
      // containsLink check keeps a link reached along two paths from being added twice.
      getSubGraph(link.getEnd2(), depth - 1, resultGraph);
      if (!resultGraph.containsLink(link.getID()))
      {
        resultGraph.addLink(link);
      }
    }
  }

  public CmdbFilterIterator getParentObjectsIterator(CmdbObjectID objectID)
  {
    CmdbGraphIterator graphIterator = getCmdbGraph().getGraphIterator(objectID);
    // With no parent, the shared CmdbFilterIterator.EMPTY_ITERATOR is returned without building a
    // list.
    if (graphIterator.hasNextParent())
    {
      List parents = new ArrayList();
      while (graphIterator.hasNextParent())
      {
        CmdbGraphIterator nextParentIterator = graphIterator.nextParentIterator();
        parents.add(nextParentIterator.getCurrentObject());
      }
      return FilterIteratorFactory.createFilterIterator(parents.iterator());
    }

    return CmdbFilterIterator.EMPTY_ITERATOR;
  }

  /**
   * Mirror of getParentObjectsIterator over child iterators, keeping the order in which the graph
   * iterator yields them.
   */
  public CmdbFilterIterator getChildrenObjectsIterator(CmdbObjectID objectID)
  {
    CmdbGraphIterator graphIterator = getCmdbGraph().getGraphIterator(objectID);
    if (graphIterator.hasNextChild())
    {
      List children = new ArrayList();
      while (graphIterator.hasNextChild())
      {
        CmdbGraphIterator nextChildIterator = graphIterator.nextChildIterator();
        children.add(nextChildIterator.getCurrentObject());
      }
      return FilterIteratorFactory.createFilterIterator(children.iterator());
    }

    return CmdbFilterIterator.EMPTY_ITERATOR;
  }

  public Paths getPaths(CmdbObjectID sourceID, CmdbObjectID targetID, int maxDepth)
  {
    return super.internalGetPaths(sourceID, targetID, maxDepth);
  }

  // private methods

  private CmdbGraph getCmdbGraph()
  {
    // The graph returned by getGraph() must implement CmdbGraph, or this cast throws
    // ClassCastException.
    return (CmdbGraph) getGraph();
  }

}
