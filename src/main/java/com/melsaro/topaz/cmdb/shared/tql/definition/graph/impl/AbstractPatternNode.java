/*
 * Base for pattern nodes that also act as graph vertices, using the element number both as vertex
 * id and as the string form. It stores a markup links condition. On top of the parent's
 * validation, it checks that every link whose source is this node appears in the node's links
 * condition. Equality adds a null-safe comparison of links conditions to the parent's equality.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.InternalVertex;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.NodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.util.Collection;
import java.util.Iterator;

abstract class AbstractPatternNode extends PatternElementImpl
  implements InternalVertex
{
  protected MarkUpNodeLinksCondition _linksCondition;

  AbstractPatternNode(PatternElementNumber elementNumber, ElementCondition cmdbCondition, boolean childrenVisible, MarkUpNodeLinksCondition linksCondition, String tqlVertexRole)
  {
    super(elementNumber, cmdbCondition, childrenVisible, tqlVertexRole);
    setLinksCondition(linksCondition);
  }

  protected MarkUpNodeLinksCondition getMLinksCondition()
  {
    return this._linksCondition;
  }

  /**
   * Subclasses decide which links condition is exposed; validate and equals read it through this
   * method, not through the stored field.
   */
  public abstract NodeLinksCondition getLinksCondition();

  protected String getRootClass()
  {
    return "object";
  }

  protected void setLinksCondition(MarkUpNodeLinksCondition linksCondition)
  {
    this._linksCondition = linksCondition;
  }

  public CmdbVertexID getVertexID()
  {
    return getElementNumber();
  }

  public String toString() {
    return "" + getElementNumber().getNumber();
  }

  public void validate(CmdbClassModel classModel, PatternGraph patternGraph)
    throws TqlValidationException
  {
    super.validate(classModel, patternGraph);
    Collection nodeLinks = patternGraph.getLinksBySource(getElementNumber());
    // Links are looked up with this node as source; a null or empty collection means there is
    // nothing to check.
    if ((nodeLinks != null) && (!nodeLinks.isEmpty())) {
      Iterator itr = nodeLinks.iterator();
      while (itr.hasNext()) {
        PatternLink link = (PatternLink)itr.next();
        // Stops at the first outgoing link that is missing from the condition. For example, if
        // link 5 leaves this node but the condition holds only links 3 and 4, it throws with
        // INVALID_NODELINKS_CONDITION.
        if (!getLinksCondition().containsLink(link.getElementNumber()))
          throw new TqlValidationException("Link: " + link.getElementNumber() + " is not part of" + " Node:" + getElementNumber() + " links condition", ErrorCode.INVALID_NODELINKS_CONDITION);
      }
    }
  }

  public boolean equals(Object other)
  {
    if (!super.equals(other)) {
      return false;
    }
    AbstractPatternNode node = (AbstractPatternNode)other;
    // Past the parent check, the two nodes match only when both links conditions are null or the
    // first equals the second.
    if (getLinksCondition() != null)
    {
      if (!getLinksCondition().equals(node.getLinksCondition()))
        return false;
    }
    else if (node.getLinksCondition() != null) {
      return false;
    }
    return true;
  }
}
