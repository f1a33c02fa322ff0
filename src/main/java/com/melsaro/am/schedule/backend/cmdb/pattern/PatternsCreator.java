/*
 * Builds CMDB query patterns over schedule objects. Each is a graph of numbered nodes and links
 * with class, property, ID and link-count conditions, plus a default layout naming the attributes
 * to return. Three patterns (all schedules, type 1 only, type 2 only) are built when the class
 * loads and shared through static fields, while the public getters build a new pattern on every
 * call. Each builder numbers its elements, makes conditions, nodes and links, adds them to a
 * graph, wraps the graph in a pattern and then sets a layout, so the numbers in a builder and its
 * layout method must agree.
 */
package com.melsaro.am.schedule.backend.cmdb.pattern;

import com.melsaro.am.schedule.backend.cmdb.CmdbNameSpace;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeSubGraphParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PatternsCreator
{
  /**
   * Built once at class load and handed to every caller as the same instance, not as a copy per
   * use.
   */
  public static final ModifiablePattern ALL_SCHEDULES = createAllSchedulePattern();

  public static final ModifiablePattern ALL_TYPE_SCHEDULES = createAllTypeSchedulesPattern();

  public static final ModifiablePattern ALL_TYPE_DOWNTIME = createAllTypeDownTimesPattern();

  private static ModifiablePattern createAllSchedulePattern()
  {
    return createSchedulesPattern(null);
  }

  private static ModifiablePattern createAllTypeSchedulesPattern()
  {
    return createSchedulesPattern(CmdbNameSpace.SCHEDULE_TYPES.SCHEDULE);
  }

  private static ModifiablePattern createAllTypeDownTimesPattern()
  {
    return createSchedulesPattern(CmdbNameSpace.SCHEDULE_TYPES.DOWNTIME);
  }

  /**
   * Matches schedule objects in node 1 plus sub-schedule links numbered 2 that start and end on
   * node 1, so a schedule and its sub-schedules fall within the one node. A null scheduleType
   * leaves out the property condition and every schedule matches; otherwise only schedules whose
   * "type" equals it match, for example 2 for ALL_TYPE_DOWNTIME.
   */
  private static ModifiablePattern createSchedulesPattern(Integer scheduleType)
  {
    int MANY_MIN = 0; int MANY_MAX = -1;

    PatternElementNumber scheduleObjectNumber = PatternElementNumberFactory.createElementNumber(1);

    PatternElementNumber scheduleScheduleLinkNumber = PatternElementNumberFactory.createElementNumber(2);

    ElementClassCondition scheduleClassCondition = PatternConditionFactory.createElementClassCondition(CmdbNameSpace.SCHEDULE, true);

    ModifiableElementPropertiesCondition schedulePropertiesCondition = null;
    if (scheduleType != null)
    {
      schedulePropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
      // The literal "type" is the same key as SCHEDULE_ATTR.TYPE and is compared with EQUEL
      // against the Integer code.
      schedulePropertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("type", ConditionOperator.EQUEL, scheduleType, false));
    }
    ElementCondition scheduleCondition = PatternConditionFactory.createElementCondition(scheduleClassCondition, schedulePropertiesCondition);

    ElementCondition scheduleScheduleLinkCondition = PatternConditionFactory.createElementCondition(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK, true);

    ModifiableNodeLinksCondition linksCondition = PatternConditionFactory.createNodeLinksCondition();

    // The cardinality on link 2 runs from MANY_MIN to MANY_MAX; with a minimum of 0, a schedule
    // with no sub-schedule link still matches.
    linksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(scheduleScheduleLinkNumber.getNumber(), MANY_MIN, MANY_MAX));

    PatternNode node = PatternGraphFactory.createPatternNode(scheduleObjectNumber, scheduleCondition, true, linksCondition);

    // Both ends use scheduleObjectNumber, which makes the link a loop on the single schedule node.
    PatternLink schedule2SchedulelLink = PatternGraphFactory.createPatternLink(scheduleScheduleLinkNumber, scheduleObjectNumber, scheduleObjectNumber, scheduleScheduleLinkCondition, true, false);

    ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

    patternGraph.addNode(node);
    patternGraph.addLink(schedule2SchedulelLink);

    PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;

    // Every pattern in this class gets the same namespace and name strings and the group
    // PATTERN_GROUP_ALL.
    ModifiablePattern pattern = PatternDefinitionFactory.createPattern("namespace", "patternName", patternGroup, patternGraph);

    // The layout is attached after the graph is complete and refers to elements 1 and 2 by number.
    createAllScheduleLayout(pattern);

    return pattern;
  }

  /**
   * Builds a pattern rooted at the schedules whose IDs are in ids and expands a sub-graph from
   * them, one schedule-to-sub_schedule-to-schedule step at a time. Numbers 2 to 5 go to the
   * sub-graph's links from and to the root, its inner links and its inner objects; numbers 6 to 8
   * go to the triple that defines one step. createRecursiveSchedulesByIdsLayout uses the same
   * numbers.
   */
  public static ModifiablePattern getRecursiveSchedulesByIdsPattern(CmdbObjectIds ids)
  {
    // An empty ID set becomes null before it reaches the element condition, so empty and null ids
    // are handled alike.
    if ((ids != null) && (ids.isEmpty())) {
      ids = null;
    }

    PatternElementNumber scheduleNumber = PatternElementNumberFactory.createElementNumber(1);

    PatternElementNumber subGraphFromRootLinkNumber = PatternElementNumberFactory.createElementNumber(2);

    PatternElementNumber subGraphToRootLinkNumber = PatternElementNumberFactory.createElementNumber(3);

    PatternElementNumber subGraphInnerLinkNumber = PatternElementNumberFactory.createElementNumber(4);

    PatternElementNumber subGraphInnerObjectNumber = PatternElementNumberFactory.createElementNumber(5);

    PatternElementNumber sourceObjectNumber = PatternElementNumberFactory.createElementNumber(6);
    PatternElementNumber targetObjectNumber = PatternElementNumberFactory.createElementNumber(7);
    PatternElementNumber linkObjectNumber = PatternElementNumberFactory.createElementNumber(8);

    ElementClassCondition scheduleClassCondition = PatternConditionFactory.createElementClassCondition(CmdbNameSpace.SCHEDULE, true);

    // The third argument puts the ID restriction on the root schedule condition.
    ElementCondition scheduleElementCondition = PatternConditionFactory.createElementCondition(scheduleClassCondition, null, ids);

    PatternTriplets triples = PatternGraphFactory.createTriplets();

    ElementCondition sourceCondition = PatternConditionFactory.createElementCondition(CmdbNameSpace.SCHEDULE, true);
    ElementCondition targetCondition = PatternConditionFactory.createElementCondition(CmdbNameSpace.SCHEDULE, true);
    ElementCondition linkCondition = PatternConditionFactory.createElementCondition(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK, true);

    PatternNode sourceNode = PatternGraphFactory.createPatternNode(sourceObjectNumber, sourceCondition, true, null);

    PatternNode targetNode = PatternGraphFactory.createPatternNode(targetObjectNumber, targetCondition, true, null);

    // Source and target both take schedule conditions, so a step follows only sub-schedule links
    // between schedules.
    PatternLink link = PatternGraphFactory.createPatternLink(linkObjectNumber, sourceNode.getElementNumber(), targetNode.getElementNumber(), linkCondition, true, true);

    PatternTriple triple1 = PatternGraphFactory.createTriple(sourceNode, link, targetNode);

    triples.add(triple1);

    int depth = 5;
    // The step triple and the depth are passed along with numbers 5, 4, 2 and 3, which stand for
    // inner objects, inner links, links from the root and links to the root, in that order.
    PatternNodeSubGraphParameter subGraphParameter = PatternGraphFactory.createSubGraphParameter("", depth, triples, subGraphInnerObjectNumber, subGraphInnerLinkNumber, subGraphFromRootLinkNumber, subGraphToRootLinkNumber);

    // Root node 1 carries the ID condition, an empty links condition and the sub-graph named
    // "scheduleSubGraph"; it is the only node added to the graph.
    ModifiablePatternNodeWithSubGraph graph = PatternGraphFactory.createModifiablePatternNodeWithSubGraph(scheduleNumber, scheduleElementCondition, true, PatternConditionFactory.createNodeLinksCondition(), "scheduleSubGraph", subGraphParameter);

    ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

    patternGraph.addNode(graph);

    PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;

    ModifiablePattern pattern = PatternDefinitionFactory.createPattern("namespace", "patternName", patternGroup, patternGraph);

    createRecursiveSchedulesByIdsLayout(pattern);

    return pattern;
  }

  /**
   * Integer values are matched with EQUEL and String values with LIKE. Java picks the overload
   * from the value's static type, so a bare null is ambiguous between the two and needs a cast.
   */
  public static ModifiablePattern getExactElementByPropertyPattern(String propertyName, Integer propertyValue)
  {
    return getExactElementByPropertyPattern(propertyName, propertyValue, ConditionOperator.EQUEL);
  }

  public static ModifiablePattern getExactElementByPropertyPattern(String propertyName, String propertyValue)
  {
    return getExactElementByPropertyPattern(propertyName, propertyValue, ConditionOperator.LIKE);
  }

  /**
   * Matches schedule node 1 by one property and also collects its neighbours: node 5 through
   * outgoing link 2 and node 4 through incoming link 3.
   */
  public static ModifiablePattern getExactElementByPropertyPattern(String propertyName, Object propertyValue, ConditionOperator operator)
  {
    int MANY_MIN = 0; int MANY_MAX = -1;

    PatternElementNumber exactObjectNumber = PatternElementNumberFactory.createElementNumber(1);

    PatternElementNumber linkToNumber = PatternElementNumberFactory.createElementNumber(2);
    PatternElementNumber linkFromNumber = PatternElementNumberFactory.createElementNumber(3);

    PatternElementNumber otherObjectFromNumber = PatternElementNumberFactory.createElementNumber(4);
    PatternElementNumber otherObjectToNumber = PatternElementNumberFactory.createElementNumber(5);

    ElementClassCondition exactClassCondition = PatternConditionFactory.createElementClassCondition(CmdbNameSpace.SCHEDULE, true);

    ModifiableElementPropertiesCondition exactElementPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();

    PropertyCondition propertyCondition = PatternConditionFactory.createPropertyCondition(propertyName, operator, propertyValue, false);

    exactElementPropertiesCondition.addPropertyCondition(propertyCondition);

    ElementCondition exactElementCondition = PatternConditionFactory.createElementCondition(exactClassCondition, exactElementPropertiesCondition);

    // No property condition is set here, so links are filtered only by the "link" class name and
    // neighbours only by the "object" class name.
    ElementClassCondition linkClassCondition = PatternConditionFactory.createElementClassCondition(CmdbNameSpace.LINK_CLASS, true);

    ElementCondition linkCondition = PatternConditionFactory.createElementCondition(linkClassCondition, null);

    ElementClassCondition otherClassCondition = PatternConditionFactory.createElementClassCondition(CmdbNameSpace.OBJECT_CLASS, true);

    ElementCondition otherObjectCondition = PatternConditionFactory.createElementCondition(otherClassCondition, null);

    ModifiableNodeLinksCondition exactLinksCondition = PatternConditionFactory.createNodeLinksCondition();

    // Order matters here. The cardinality for link 3, then OR, then the cardinality for link 2
    // form "link 3 OR link 2", and with minimums of 0 the schedule matches whether or not it has
    // neighbours.
    exactLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkFromNumber.getNumber(), MANY_MIN, MANY_MAX));

    exactLinksCondition.addLogicalOperator(LogicalOperator.OR);

    exactLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkToNumber.getNumber(), MANY_MIN, MANY_MAX));

    ModifiableNodeLinksCondition otherLinksToCondition = PatternConditionFactory.createNodeLinksCondition();

    // Each neighbour node gets a links condition on its own link only: link 2 for node 5 and link
    // 3 for node 4.
    otherLinksToCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkToNumber.getNumber(), MANY_MIN, MANY_MAX));

    ModifiableNodeLinksCondition otherLinksFromCondition = PatternConditionFactory.createNodeLinksCondition();

    otherLinksFromCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkFromNumber.getNumber(), MANY_MIN, MANY_MAX));

    PatternNode exactNode = PatternGraphFactory.createPatternNode(exactObjectNumber, exactElementCondition, true, exactLinksCondition);

    // linkTo runs from the schedule to node 5 and linkFrom runs from node 4 to the schedule; both
    // share one link condition.
    PatternLink linkTo = PatternGraphFactory.createPatternLink(linkToNumber, exactObjectNumber, otherObjectToNumber, linkCondition, true, false);

    PatternLink linkFrom = PatternGraphFactory.createPatternLink(linkFromNumber, otherObjectFromNumber, exactObjectNumber, linkCondition, true, false);

    PatternNode otherToNode = PatternGraphFactory.createPatternNode(otherObjectToNumber, otherObjectCondition, true, otherLinksToCondition);

    PatternNode otherFromNode = PatternGraphFactory.createPatternNode(otherObjectFromNumber, otherObjectCondition, true, otherLinksFromCondition);

    ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

    patternGraph.addNode(exactNode);
    patternGraph.addNode(otherToNode);
    patternGraph.addNode(otherFromNode);

    patternGraph.addLink(linkTo);
    patternGraph.addLink(linkFrom);

    PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;

    ModifiablePattern mpattern = PatternDefinitionFactory.createPattern("namespace", "patternName", patternGroup, patternGraph);

    // createLayout reads the numbers from the finished graph, so it must run after every node and
    // link is added.
    createLayout(mpattern);

    return mpattern;
  }

  /**
   * Gives every node and link the same single simple layout with setAllLayer(true). It takes the
   * element numbers from the graph's own iterators rather than fixed numbers, so it fits any graph
   * built before the call.
   */
  private static void createLayout(ModifiablePattern pattern)
  {
    PatternLayout layout = PatternLayoutFactory.createLayout();

    ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
    simpleLayout.setAllLayer(true);

    ReadOnlyIterator iter = pattern.getPatternGraph().getNodeNumbersIterator();

    while (iter.hasNext())
    {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      layout.setElementLayout(elementNumber, simpleLayout);
    }

    iter = pattern.getPatternGraph().getLinkNumbersIterator();

    while (iter.hasNext())
    {
      PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
      layout.setElementLayout(elementNumber, simpleLayout);
    }

    pattern.setDefaultLayout(layout);
  }

  /**
   * The fixed numbers 1 and 2 must match the schedule node and the sub-schedule link in
   * createSchedulesPattern.
   */
  private static void createAllScheduleLayout(ModifiablePattern pattern)
  {
    PatternLayout layout = PatternLayoutFactory.createLayout();

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(1), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(2), getSubScheduleLinkLayout());

    pattern.setDefaultLayout(layout);
  }

  /**
   * Schedule layouts go to 1 and to 5 through 8, and the link layout goes to 2, 3 and 4, mirroring
   * the numbers in getRecursiveSchedulesByIdsPattern; a change on either side needs the matching
   * change on the other.
   */
  private static void createRecursiveSchedulesByIdsLayout(ModifiablePattern pattern)
  {
    PatternLayout layout = PatternLayoutFactory.createLayout();

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(1), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(5), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(6), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(7), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(8), getGeneralScheduleLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(2), getSubScheduleLinkLayout());
    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(3), getSubScheduleLinkLayout());

    layout.setElementLayout(PatternElementNumberFactory.createElementNumber(4), getSubScheduleLinkLayout());

    pattern.setDefaultLayout(layout);
  }

  /**
   * Keys layouts by class: SCHEDULE objects return the common schedule keys and SIMPLE_SCHEDULE
   * objects return the definition properties. Each call builds new objects, so callers can add to
   * the result without touching other patterns' layouts.
   */
  private static ElementTypeLayout getGeneralScheduleLayout()
  {
    ElementTypeLayout typeLayout = PatternLayoutFactory.createTypeLayout();
    typeLayout.addSimpleLayout(CmdbNameSpace.SCHEDULE, getScheduleLayout());
    typeLayout.addSimpleLayout(CmdbNameSpace.SIMPLE_SCHEDULE, getSimpleScheduleLayout());

    return typeLayout;
  }

  /**
   * The keys are all SCHEDULE_ATTR values except DEF_PROPS, written as literals, so changing a
   * constant there does not change this list.
   */
  public static ElementSimpleLayout getScheduleLayout()
  {
    ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
    layout.addKey("data_name");
    layout.addKey("data_description");
    layout.addKey("end_date");
    layout.addKey("excluded");
    layout.addKey("family");
    layout.addKey("recursive");
    layout.addKey("start_date");
    layout.addKey("type");

    return layout;
  }

  private static ElementSimpleLayout getSimpleScheduleLayout()
  {
    ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();

    // Same key as SCHEDULE_ATTR.DEF_PROPS.
    layout.addKey("definition_properties");

    return layout;
  }

  private static ElementSimpleLayout getSubScheduleLinkLayout()
  {
    ElementSimpleLayout layout = PatternLayoutFactory.createElementSimpleLayout();
    // Same key as SCHEDULE_LINK_ATTR.INCLUDE, and the key LinkPropContainer writes.
    layout.addKey("include");

    return layout;
  }

  /**
   * Starts from a fresh general layout and adds the sub-schedule link class, so one type layout
   * covers schedules, simple schedules and their links.
   */
  public static ElementTypeLayout getAllKnownScheduleClassesLayout()
  {
    ElementTypeLayout typeLayout = getGeneralScheduleLayout();

    typeLayout.addSimpleLayout(CmdbNameSpace.SCHEDULE_SCHEDULE_LINK, getSubScheduleLinkLayout());

    return typeLayout;
  }
}
