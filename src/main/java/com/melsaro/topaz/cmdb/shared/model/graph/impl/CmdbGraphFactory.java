/*
 * Static factory for the package's graph types. It offers a shared empty read-only graph,
 * read-only wrappers over an existing graph, and modifiable graphs that start empty or are built
 * from another graph.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;

public class CmdbGraphFactory
{
  /**
   * One instance shared by every caller, for example by GraphDiffsUtils in place of null input.
   */
  public static final CmdbGraph EMPTY_GRAPH = new ReadOnlyCMDBGraph();

  public static final CmdbGraph createReadOnlyCMDBGraph(CmdbGraph other) throws CloneNotSupportedException
  {
    return new ReadOnlyCMDBGraph(other);
  }

  public static final ModifiableCMDBGraph createModifiableCMDBGraph()
  {
    return new ModifiableCMDBGraphImpl();
  }

  public static final ModifiableCMDBGraph createModifiableCMDBGraph(CmdbGraph other) throws CloneNotSupportedException
  {
    return new ModifiableCMDBGraphImpl(other);
  }
}
