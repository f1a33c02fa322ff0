package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

import java.util.Collection;

/**
 *
 * Interface returned by PlanNode.getPatternInfo()
 */
public interface PatternInfo
{

  /**
   *  Is node independent?
   * @return
   */
  boolean isNodeIndependent(PatternElementNumber node);

  /**
   *
   * PatternNodes Links are suppoted from
   * @param node an CmdbPatternElementId of an PatternNode
   * @return
   */
  boolean isLinkSupported(PatternElementNumber node);

  /**
   * this node is a TopLimitedNode which will come with this link
   *
   * @return
   */
  boolean isLinkTopLimited(PatternNode node, PatternLink link);

    /**
     * Contains PatternLink:s
     *
     * @return
     */
    Collection getLinksBySource(PatternElementNumber node);

    /**
     * Contains PatternNodes
     *
     * @return Collection
     */
    Collection getSubGraphNodes();

    /**
     * return the pattern layout
     */
    PatternLayout getPatternLayout();
}
