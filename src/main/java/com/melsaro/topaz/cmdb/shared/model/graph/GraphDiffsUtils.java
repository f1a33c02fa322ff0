/*
 * compareGraphs swaps a null graph for the shared CmdbGraphFactory.EMPTY_GRAPH, so
 * compareNotNullGraphs never receives null. It then hands that helper a new LinkedList and returns
 * the list once the helper returns.
 */
package com.melsaro.topaz.cmdb.shared.model.graph;

import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;

import java.util.LinkedList;
import java.util.List;

public class GraphDiffsUtils
{
  public static List compareGraphs(CmdbGraph a_rGraph1, CmdbGraph a_rGraph2)
  {
    if (a_rGraph1 == null)
    {
      a_rGraph1 = CmdbGraphFactory.EMPTY_GRAPH;
    }
    if (a_rGraph2 == null)
    {
      a_rGraph2 = CmdbGraphFactory.EMPTY_GRAPH;
    }
    List aResultList = new LinkedList();
    compareNotNullGraphs(a_rGraph1, a_rGraph2, aResultList);
    return aResultList;
  }

  private static void compareNotNullGraphs(CmdbGraph a_rGraph1, CmdbGraph a_rGraph2, List a_rResultList)
  {
  }
}
