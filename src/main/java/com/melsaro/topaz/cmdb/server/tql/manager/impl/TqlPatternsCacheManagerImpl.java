/*
 * Keeps read-only TQL patterns in memory, keyed by their CmdbPatternID in a HashMap that
 * setPattern, updatePattern and removePattern change and the lookups read. Writes reject null and
 * modifiable patterns, updates require an existing entry, and removal of an unknown ID throws.
 * getPattern treats the V0 ID specially, returning a pattern built on first use and held in its
 * own field rather than in the map, so selector queries and active counts see only what was
 * stored. The group IDs and priority types are fixed lists returned as new vectors.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.AbstractSubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePatterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.Patterns;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

class TqlPatternsCacheManagerImpl extends AbstractSubsystemManager
  implements TqlPatternsCacheManager
{
  /**
   * Maps each pattern's getID() to the pattern; one entry per ID, with a later put replacing the
   * earlier one.
   */
  private HashMap _patterns = new HashMap();
  /**
   * Stays null until getPattern is first called with the V0 ID, then holds the built pattern for
   * all later calls.
   */
  private Pattern V0_PATTERN = null;
  private static Log _logger = LogFactory.getEasyLog(TqlPatternsCacheManagerImpl.class);

  public TqlPatternsCacheManagerImpl(LocalEnvironment localEnvironment) { super(localEnvironment); }

  public void startUp()
  {
    CmdbLogFactory.getCMDBInfoLog().info("Tql Patterns Cache Manager started up properly !!!");
  }

  public void shutdown()
  {
  }

  public Pattern getPattern(CmdbPatternID patternID)
  {
    if (patternID == null) {
      return null;
    }
    // Checked before the map lookup, so a map entry stored under the V0 ID would never be returned
    // by this method.
    if (CmdbConstants.Tql.V0.ID.equals(patternID)) {
      return getV0_PATTERN();
    }

    Pattern pattern = (Pattern)getPatterns().get(patternID);
    return pattern;
  }

  public Patterns getPatterns(PatternSelector selector)
  {
    ModifiablePatterns results = PatternDefinitionFactory.createModifiablePatterns();

    Iterator itr = getPatterns().values().iterator();
    while (itr.hasNext()) {
      Pattern pattern = (Pattern)itr.next();
      // A null selector matches every cached pattern; each call fills a new collection.
      if ((selector == null) || (selector.isIn(pattern)))
      {
        results.addPattern(pattern);
      }
    }
    return results;
  }

  public Pattern setPattern(Pattern pattern) {
    if (pattern == null) {
      throw new TqlException("Can't create Null pattern");
    }
    // Only read-only patterns are accepted, so callers can share cached instances without them
    // changing in place.
    if ((pattern instanceof ModifiablePattern)) {
      throw new IllegalArgumentException("Pattern written to cache was not read only. Pattern [" + pattern.getID().getPatternName() + "]");
    }

    // Replaces any pattern already stored under the same ID, so setPattern also works as an
    // overwrite without the existence check of updatePattern.
    putPattern(pattern);

    return pattern;
  }

  private void putPattern(Pattern pattern) {
    getPatterns().put(pattern.getID(), pattern);
  }

  public Pattern updatePattern(Pattern pattern) throws TqlException {
    if (pattern == null) {
      throw new TqlException("got null pattern!");
    }
    // The previous entry is fetched only to prove the ID exists; it is then overwritten and not
    // returned.
    Pattern previous = (Pattern)getPatterns().get(pattern.getID());
    if (previous == null) {
      throw new IllegalArgumentException("Pattern:" + pattern.getName() + " dosn't exsits!");
    }
    if ((pattern instanceof ModifiablePattern)) {
      throw new IllegalArgumentException("Pattern written to cache was not read only. Pattern [" + pattern.getID().getPatternName() + "]");
    }

    putPattern(pattern);
    if (_logger.isDebugEnabled()) {
      _logger.debug(new StringBuffer().append("pattern :").append(pattern.getName()).append(" was updated.").toString());
    }

    return pattern;
  }

  public Pattern removePattern(CmdbPatternID patternID) {
    if (patternID == null) {
      return null;
    }
    // A null ID returns null without touching the map, while an unknown ID throws TqlException.
    Pattern removed = (Pattern)getPatterns().remove(patternID);
    if (removed == null) {
      throw new TqlException(new StringBuffer().append("Pattern: ").append(patternID).append("dosnt exsits!").toString());
    }
    if ((_logger.isDebugEnabled()) && 
      (removed != null)) {
      _logger.debug(new StringBuffer().append("patternID :").append(removed.getName()).append(" was removed.")
        .toString());
    }

    return removed;
  }

  /**
   * Returns a new vector on each call holding the eight groups in this order, so callers may
   * modify it freely.
   */
  public Vector getGroupIds() {
    Vector groups = new Vector();
    groups.add(PatternGroupId.PATTERN_GROUP_ALL);
    groups.add(PatternGroupId.PATTERN_GROUP_VIEW);
    groups.add(PatternGroupId.PATTERN_GROUP_TOPOLOGY);
    groups.add(PatternGroupId.PATTERN_GROUP_REPORT);
    groups.add(PatternGroupId.PATTERN_GROUP_SERVERDATA);
    groups.add(PatternGroupId.PATTERN_GROUP_PATHMANAGER);
    groups.add(PatternGroupId.PATTERN_GROUP_INTERNAL_ENRICHMENT);
    groups.add(PatternGroupId.PATTERN_GROUP_COLLECTORS);

    return groups;
  }

  /**
   * Returns a new vector of the four priority types in the listed order.
   */
  public Vector getPriorityTypes()
  {
    Vector res = new Vector();

    res.add(PatternPriorityType.LOW_PRIORITY);
    res.add(PatternPriorityType.HIGH_PRIORITY);
    res.add(PatternPriorityType.MED_PRIORITY);
    res.add(PatternPriorityType.EXPRESS_PRIORITY);

    return res;
  }

  /**
   * Counts map entries whose group equals groupId and whose state is active; the V0 pattern is not
   * in the map and is not counted.
   */
  public int getNumberOfActiveTqls(PatternGroupId groupId) {
    int count = 0;

    Iterator itr = getPatterns().values().iterator();
    while (itr.hasNext()) {
      Pattern pattern = (Pattern)itr.next();
      if (pattern.getGroupId().equals(groupId)) {
        if (pattern.getState().isActive()) {
          ++count;
        }
      }
    }
    return count;
  }

  private HashMap getPatterns() {
    return this._patterns;
  }

  // Lazily builds the built-in V0 pattern: every object together with every link between objects
  private Pattern getV0_PATTERN() {
    // Builds one object node whose links condition refers to the link number, plus one link whose
    // both ends are that same object node, then caches the resulting pattern.
    if (this.V0_PATTERN == null) {
      ElementCondition condition = PatternConditionFactory.createElementCondition("object", true);
      ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
      nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbConstants.Tql.V0.LINK_NODE_NUMBER.getNumber(), 0, -1));

      PatternNode node = PatternGraphFactory.createPatternNode(CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, condition, true, nodeLinksCondition);

      ElementCondition linkcondition = PatternConditionFactory.createElementCondition("link", true);
      PatternLink link = PatternGraphFactory.createPatternLink(CmdbConstants.Tql.V0.LINK_NODE_NUMBER, CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER, linkcondition, true);

      ModifiablePatternGraph graph = PatternGraphFactory.createModifiableGraph();
      graph.addNode(node);
      graph.addLink(link);
      Pattern V0Pattern = PatternDefinitionFactory.createPattern("", "V0", PatternGroupId.PATTERN_GROUP_ALL, graph);
      setV0_PATTERN(V0Pattern);
    }
    return this.V0_PATTERN;
  }

  private void setV0_PATTERN(Pattern v0_PATTERN) {
    this.V0_PATTERN = v0_PATTERN;
  }
}
