package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;

import java.util.Collection;
import java.util.Map;

/**
 *
 * Information about a single pattern node.
 */
public interface NodeInfo
{


  /**
   *  independent status
   * @return true if indepent type
   */
  boolean isIndependent();

  /**
   * is Link Suppoted by the specified Link?
   *
   * @return true if Link is suppoted
   */
  boolean isLinkSupported();

  /**
   * is link top limited by the specified Link.
   *
   * @param link the link leading to this pattern.
   * @return true if the link is top limited
   */
  boolean isLinkTopLimited(PatternLink link);

  /**
   * Returns a Collection of incoming PatternLinks.
   *
   * @return a Collection of PatternLinks.
   */
  Collection getIncidentPatternLinks();


  /**
   * Returns a map representing the top limit for this pattern element info. The keys for the map is the id of
   * the link for which some topic limitation exists, and the values is an Integer containing the top limit for
   * the link.
   *
   * @return map of top limits.
   */
  Map getLinkTopLimitedInfo();


  /**
   * Sets a map representing the intersection limits for this PlanNode info. The key to the map is the id of
   * the link for which some intersection limitation exists, and the value is an Integer containing the limit
   * of inters for the link.
   *
   * @param linkInterectionLimitsInfo map to be set.
   */
  void setLinkTopLimitedInfo(Map linkInterectionLimitsInfo);

  /**
   * Sets the independent status of this PlanNode info.
   *
   * @param independent true if this PlanNode InfO represent an independent PlanNode.
   */
  void setIndependent(boolean independent);

  /**
   *Sets the linkSuppoted status of this PlanNode info.
   *
   * @param linkSuppoted true if this PlanNode info represent an PlanNode previus to a link.
   */
  void setLinkSuppoted(boolean linkSuppoted);


  /**
   * Sets the incomingPatternLinks for this PlanNode info
   *
   * @param incidntPatternLinks the incident pattern link.
   */
  void setIncidentPatternLinks(Collection incidntPatternLinks);

}
