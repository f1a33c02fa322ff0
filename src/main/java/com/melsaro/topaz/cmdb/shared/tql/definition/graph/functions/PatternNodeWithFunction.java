/*
 * Function-carrying pattern node that lists the inner nodes and inner links of its function, each
 * through a read-only iterator.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public abstract interface PatternNodeWithFunction extends PatternNode, PatternElementWithFunction
{
  public abstract ReadOnlyIterator getInnerNodesIterator();

  public abstract ReadOnlyIterator getInnerLinksIterator();
}
