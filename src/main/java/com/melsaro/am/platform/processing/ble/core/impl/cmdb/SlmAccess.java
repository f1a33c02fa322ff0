/*
 * Reads SLA definitions and SLA sizes from a customer's CMDB through two named TQL patterns, and
 * writes either pattern into the CMDB the first time it is missing. getAllSlasForCustomer runs the
 * all-SLAs pattern and turns each qualifying sla object into a SlaToCalculate. getSlasWithSize
 * copies the size pattern once per SLA, narrows its dimension_of links to that SLA's id through
 * createPatternWithConditionOnSla, and stores the summed objective_of link count on the SLA.
 * createPatternWithConditionOnSla can also AND a date window onto schedule nodes through
 * addConditionOnEventTime, buildConditionOnDate and addSubExpression. Apart from constants, no
 * state is kept between calls, because each method gets a fresh CmdbAccess from getCmdbAccess.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.common.expression.ExpressionElement;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalExpression;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyValuesFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbStringPropertyValues;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.ModifiablePatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultCount;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SlmAccess
{
  /**
   * Returns the qualifying SLAs in the order the result maps and their objects were iterated, or
   * an empty array if none qualify. Throws if the pattern is still absent after it has been
   * written.
   */
  public SlaToCalculate[] getAllSlasForCustomer(TrinityContextID trinityContextID) throws Exception
  {
    CmdbAccess cmdbAccess = getCmdbAccess(trinityContextID);
    Pattern slaListPattern = cmdbAccess.getPattern("bambino_all_slas");
    // a customer's CMDB that has no such pattern yet gets it
    if (slaListPattern == null) {
      cmdbAccess.writePattern(createPatternForGetAllSlas());
      slaListPattern = cmdbAccess.getPattern("bambino_all_slas");
    }
    if (slaListPattern == null) {
      throw new Exception("Failed to find pattern bambino_all_slas");
    }

    // The query runs ad hoc with the stored pattern's layout, and its results arrive as a sequence
    // of result maps that are all gathered into one list.
    PersistTqlResultMapIterator resMapIter = cmdbAccess.getAdHocTqlResultMap(slaListPattern, cmdbAccess.getLayout(slaListPattern));
    List foundSlas = new ArrayList();

    while (resMapIter.hasNext())
    {

      TqlResultMap resMap = resMapIter.next();
      gatherSlaList(trinityContextID, foundSlas, resMap);
    }

    // The cast below relies on gatherSlaList adding nothing but SlaToCalculate objects to the
    // untyped list.
    SlaToCalculate[] foundSlasArray = new SlaToCalculate[foundSlas.size()];
    for (int i = 0; i < foundSlasArray.length; i++)
    {
      foundSlasArray[i] = ((SlaToCalculate)foundSlas.get(i));
    }

    return foundSlasArray;
  }

  /**
   * Appends to foundSlas in place. It builds its own CmdbAccess only to reach the class model for
   * the type check.
   */
  private void gatherSlaList(TrinityContextID trinityContextID, List foundSlas, TqlResultMap resMap)
  {
    CmdbAccess cmdbAccess = getCmdbAccess(trinityContextID);
    ReadOnlyIterator objectsResultEntryIterator = resMap.getObjectResultEntryIterator();
    while (objectsResultEntryIterator.hasNext()) {
      CmdbObjectResultEntry objectResultEntry = (CmdbObjectResultEntry)objectsResultEntryIterator.next();
      CmdbObjects objects = objectResultEntry.getObjects();
      ReadOnlyIterator objectsIterator = objects.getObjectsIterator();
      while (objectsIterator.hasNext()) {
        CmdbObject object = (CmdbObject)objectsIterator.next();
        // Only "sla" objects (including subtypes) whose state is not PRELIMINARY_SLA are kept.
        // A missing or null "state" property would throw here.
        if ((cmdbAccess.getCmdbClassModel().isTypeOf("sla", object.getType())) && 
          (((Integer)object.getProperty("state").getValue()).intValue() != PRELIMINARY_SLA))
        {
          // start_date and end_date must be present and non-null, because getTime() is called on
          // both further down.
          Date startDate = (Date)object.getProperty("start_date").getValue();
          Date endDate = (Date)object.getProperty("end_date").getValue();

          // The name falls back to the empty string when the data_name property is absent.
          String name = "";
          if (object.getProperty("data_name") != null) {
            name = (String)object.getProperty("data_name").getValue();
          }

          // The calculation cycle defaults to 3600 seconds when ble_delta_between_calc is absent.
          // When present, its value must be a Long or the cast fails.
          long cycleSec = 3600L;
          if (object.getProperty("ble_delta_between_calc") != null) {
            cycleSec = ((Long)object.getProperty("ble_delta_between_calc").getValue()).longValue();
          }

          String slaId = object.getID().toString();

          // Both dates are passed as milliseconds since the epoch, and the start time fills two
          // argument positions. The other arguments are the fixed values 0L, -1 and 1.
          foundSlas.add(new SlaToCalculate(slaId, trinityContextID.getCustomerID(), 0L, startDate.getTime(), endDate.getTime(), startDate.getTime(), -1, name, cycleSec, 1));
        }
      }
    }
  }

  /**
   * Updates slasFilter in place by setting each element's size and size-update time, and returns
   * true whenever it does not throw. It runs one count query per SLA.
   */
  public boolean getSlasWithSize(TrinityContextID trinityContextID, SlaToCalculate[] slasFilter)
    throws BLEConfigurationException
  {
    // A single timestamp is taken at the start, so every SLA in this call gets the same
    // size-update time.
    Date now = new Date();
    CmdbAccess cmdbAccess = getCmdbAccess(trinityContextID);
    Pattern pattern = cmdbAccess.getPattern("bambino_slas_size");
    // a customer's CMDB that has no such pattern yet gets it
    if (pattern == null) {
      cmdbAccess.writePattern(createPatternForGetSlasSize());
      pattern = cmdbAccess.getPattern("bambino_slas_size");
    }
    if (pattern == null) {
      throw new BLEConfigurationException("Failed to find pattern bambino_slas_size");
    }

    // The selector list is built on every call from this customer's pattern, so its own
    // "dimension_of" link numbers are used.
    List elementsForCondition = new ArrayList();
    List elementsNumbersForCondition = cmdbAccess.findElementNumberInPattern(pattern, "dimension_of");
    for (int i = 0; i < elementsNumbersForCondition.size(); i++) {
      // Each selector filters a "dimension_of" element on "context_id". Element type LINK makes
      // createPatternWithConditionOnSla look the element up as a link, not a node.
      elementsForCondition.add(new SelectorForPatternCondition(((Integer)elementsNumbersForCondition.get(i)).intValue(), "dimension_of", "context_id", SelectorForPatternCondition.ElementTypes.LINK));
    }
    // Checked after the fill, because the pattern may hold no "dimension_of" element;
    // without a selector the count would not be restricted to one SLA.
    if (elementsForCondition.size() == 0) {
      throw new BLEConfigurationException("Failed to find number of 'dimension of' element in TQL");
    }

    // Looked up once from this customer's pattern, so its own "objective_of" link numbers are used.
    List listOfElementNumbersOBJECTIVE_OF = cmdbAccess.findElementNumberInPattern(pattern, "objective_of");
    for (int i = 0; i < slasFilter.length; i++)
    {
      // With a one-element id list, createPatternWithConditionOnSla builds an EQUEL condition
      // instead of IN.
      List slasList = new ArrayList(1);
      slasList.add(slasFilter[i].getSla());
      // Both dates are null, so no event-time condition is added to the count pattern.
      ModifiablePattern modifiablePattern = createPatternWithConditionOnSla(cmdbAccess, pattern, elementsForCondition, slasList, null, null);

      TqlResultCount resultCount = cmdbAccess.getCountTqlResultMap(modifiablePattern);

      // Only link entries are scanned. Node counts in the result are ignored.
      ReadOnlyIterator linkResultEntryIterator = resultCount.getLinkResultEntriesIterator();

      // The size is the sum of the sizes of the link entries whose element number belongs to an
      // objective_of link. For example, objective_of entries of 3 and 4 plus a dimension_of entry
      // of 5 give 7.
      int size = 0;
      while (linkResultEntryIterator.hasNext()) {
        ResultEntry linkResultEntry = (ResultEntry)linkResultEntryIterator.next();
        // The check depends on Integer equality inside List.contains, because the stored element
        // numbers are Integer objects.
        if (listOfElementNumbersOBJECTIVE_OF.contains(new Integer(linkResultEntry.getElementNumber().getNumber()))) {
          size = size < 0 ? linkResultEntry.size() : size + linkResultEntry.size();
        }
      }
      slasFilter[i].setSlaSize(size);
      slasFilter[i].setSizeUpdated(now);
      if (_log.isDebugEnabled()) {
        _log.debug("SLA size was selected from CMDB: " + slasFilter[i]);
      }
    }
    
    return true;
  }

  /**
   * Copies the pattern and, for each selector in nodeNumberInPattern (a list of
   * SelectorForPatternCondition despite its name), replaces that element's whole condition with a
   * class condition plus a property condition on the selector's attribute. The stored pattern
   * itself is not changed.
   */
  public ModifiablePattern createPatternWithConditionOnSla(CmdbAccess cmdbAccess, Pattern pattern, List nodeNumberInPattern, List slaIds, Date from, Date to)
  {
    ModifiablePattern modifiablePattern = pattern.toModifiablePattern();
    // These are the same four state arguments that createPatternForGetSlasSize uses.
    PatternState state = PatternDefinitionFactory.createPatternState(false, false, PatternPriorityType.HIGH_PRIORITY, false);

    modifiablePattern.setState(state);

    // A null or empty id list leaves the graph unchanged, so only the state and the optional time
    // filter apply.
    if ((slaIds != null) && (slaIds.size() > 0)) {
      ModifiablePatternGraph nextGraph = modifiablePattern.getModifiableGraph();

      // One value set is built and shared by the IN conditions of all selectors.
      CmdbStringPropertyValues stringPropertyValues = CmdbPropertyValuesFactory.createCmdbStringPropertyValues();
      for (int j = 0; j < slaIds.size(); j++) {
        stringPropertyValues.add((String)slaIds.get(j));
      }

      for (int i = 0; i < nodeNumberInPattern.size(); i++) {
        SelectorForPatternCondition selector = (SelectorForPatternCondition)nodeNumberInPattern.get(i);

        ModifiableElementPropertiesCondition propertiesConditions = PatternConditionFactory.createElementPropertiesCondition();
        PropertyCondition condition;
        // Several ids give attribute IN {ids}, while exactly one id gives attribute EQUEL that id.
        // For example, ["a"] gives context_id = "a" and ["a","b"] gives context_id IN {"a","b"}.
        if (slaIds.size() > 1) {
         condition = PatternConditionFactory.createPropertyCondition(selector.getCmdbClassAttribute(), ConditionOperator.IN, stringPropertyValues, false);
        }
        else {
          condition = PatternConditionFactory.createPropertyCondition(selector.getCmdbClassAttribute(), ConditionOperator.EQUEL, slaIds.get(0), false);
        }
        propertiesConditions.addPropertyCondition(condition);

        // A selector that allows null widens the condition to "attribute matches OR attribute
        // IS_NULL", so elements with no value also pass.
        if (selector.isMayBeNull()) {
          PropertyCondition emtpySlaCondition = PatternConditionFactory.createPropertyCondition(selector.getCmdbClassAttribute(), ConditionOperator.IS_NULL, null, false);

          propertiesConditions.addLogicalOperator(LogicalOperator.OR);
          propertiesConditions.addPropertyCondition(emtpySlaCondition);
        }
        ModifiablePatternElement modifiablePatternElement;

        // element type NODE selects a node, anything else a link
        if (selector.getElementType() == SelectorForPatternCondition.ElementTypes.NODE)
          modifiablePatternElement = nextGraph.getModifiableNode(PatternElementNumberFactory.createElementNumber(selector.getElementNumberInPattern()));
        else {
          modifiablePatternElement = nextGraph.getModifiableLink(PatternElementNumberFactory.createElementNumber(selector.getElementNumberInPattern()));
        }
        // Only the derived flag of the existing class condition is kept. The class name comes from
        // the selector.
        boolean oldIsDerivedvalue = modifiablePatternElement.getCondition().getClassCondition().isDerived();
        ElementClassCondition elementClassCondition = PatternConditionFactory.createElementClassCondition(selector.getCmdbClassName(), oldIsDerivedvalue);

        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(elementClassCondition, propertiesConditions);
        // setCondition replaces the element's previous condition, so any property conditions it
        // had before are dropped.
        modifiablePatternElement.setCondition(elementCondition);
      }
    }

    try
    {
      // Both bounds are required. If either one is null, no time filter is added.
      if ((from != null) && (to != null)) {
        addConditionOnEventTime(modifiablePattern, cmdbAccess, from, to);
      }
    } catch (BLEConfigurationException e) {
      // A failure while copying expressions is logged and the pattern is still returned. Any
      // schedule nodes updated before the failure keep their new condition.
      _log.warn("Do not filter events: use all of them", e);
    }

    return modifiablePattern;
  }

  /**
   * Makes every schedule node accept only items overlapping [from, to]: end_date >= from AND
   * start_date <= to, where a stored 0 also passes each test. For example, from 10:00 to 11:00
   * matches a schedule from 9:00 to 10:30 but not one that ends at 9:30.
   */
  private void addConditionOnEventTime(ModifiablePattern pattern, CmdbAccess cmdbAccess, Date from, Date to) throws BLEConfigurationException
  {
    ModifiableElementPropertiesCondition endDatePropertiesConditions = buildConditionOnDate("end_date", ConditionOperator.GREATER_EQUEL, from);

    ModifiableElementPropertiesCondition startDatePropertiesConditions = buildConditionOnDate("start_date", ConditionOperator.LESS_EQUEL, to);

    ModifiablePatternGraph nextGraph = pattern.getModifiableGraph();
    // Only elements that are ModifiablePatternNodeWithSubGraph are rewritten, and any other
    // matches are skipped.
    List elementsCondition = cmdbAccess.findElements(nextGraph, "schedule");

    for (int i = 0; i < elementsCondition.size(); i++)
    {
      PatternElement el = (PatternElement)elementsCondition.get(i);
      if ((el instanceof ModifiablePatternNodeWithSubGraph))
      {
        ModifiablePatternNodeWithSubGraph patternElement = (ModifiablePatternNodeWithSubGraph)elementsCondition.get(i);
        ElementCondition oldCondition = patternElement.getCondition();
        ElementClassCondition oldClassCondition = oldCondition.getClassCondition();
        ElementPropertiesCondition oldPropCondition = oldCondition.getPropertiesCondition();

        // The new condition is built as (end part) AND (start part), followed by AND (old part)
        // when an old part exists.
        ModifiableElementPropertiesCondition propertiesCondition = PatternConditionFactory.createElementPropertiesCondition();

        addSubExpression(propertiesCondition, endDatePropertiesConditions);

        propertiesCondition.addLogicalOperator(LogicalOperator.AND);

        addSubExpression(propertiesCondition, startDatePropertiesConditions);

        // An empty old condition adds nothing, and then no AND is added after the start-date
        // part.
        LogicalExpression oldModifiablePropCondition = oldPropCondition.toModifiable();
        if ((oldModifiablePropCondition != null) && (oldModifiablePropCondition.getNumberOfElements() > 0)) {
          propertiesCondition.addLogicalOperator(LogicalOperator.AND);
        }
        addSubExpression(propertiesCondition, oldModifiablePropCondition);
        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(oldClassCondition, propertiesCondition);

        patternElement.setCondition(elementCondition);
      }
    }
  }


  /**
   * Builds the expression "field op date OR field EQUEL 0", with the date as a Long of epoch
   * milliseconds. The same object is reused for every schedule node, but its elements are copied
   * into each node's own condition.
   */
  private ModifiableElementPropertiesCondition buildConditionOnDate(String field, ConditionOperator op, Date date)
  {
    PropertyCondition dateOperatorCondition = PatternConditionFactory.createPropertyCondition(field, op, new Long(date.getTime()), false);

    PropertyCondition emtpyDateCondition = PatternConditionFactory.createPropertyCondition(field, ConditionOperator.EQUEL, new Long(0L), false);

    ModifiableElementPropertiesCondition datePropertiesConditions = PatternConditionFactory.createElementPropertiesCondition();
    datePropertiesConditions.addPropertyCondition(dateOperatorCondition);
    datePropertiesConditions.addLogicalOperator(LogicalOperator.OR);
    datePropertiesConditions.addPropertyCondition(emtpyDateCondition);

    return datePropertiesConditions;
  }

  /**
   * Copies subExpression into target wrapped in its own parentheses, keeping operators, property
   * conditions and nested groups, and recursing for the nested groups. A null or empty expression
   * adds nothing, not even an empty group.
   */
  private void addSubExpression(ModifiableElementPropertiesCondition target, LogicalExpression subExpression) throws BLEConfigurationException
  {
    if ((subExpression != null) && (subExpression.getNumberOfElements() > 0)) {
      target.startSubExpression();
      ReadOnlyIterator iter = subExpression.getIterator();
      while (iter.hasNext()) {
        ExpressionElement expr = (ExpressionElement)iter.next();
        if (expr.isOperator())
          target.addLogicalOperator((LogicalOperator)expr);
        else if (expr.isVar())
          target.addPropertyCondition((PropertyCondition)expr);
        else if (expr.isSubExpression())
          addSubExpression(target, (LogicalExpression)expr);
        else {
          // Reaching this point means an element is neither an operator, a property condition nor
          // a sub-expression, and it is reported as a configuration error.
          _log.error(MessageRepository.getMessage("121024", new Object[] { "expression", expr }));
          throw new BLEConfigurationException();
        }
      }
      target.endSubExpression();
    }
  }

  /**
   * Creates a new CmdbAccess on every call. The method is protected so that a subclass can supply
   * a different one.
   */
  protected CmdbAccess getCmdbAccess(TrinityContextID trinityContextID)
  {
    CmdbAccess cmdbAccess = new CmdbAccess(trinityContextID);
    return cmdbAccess;
  }

  /**
   * Builds the graph node(it_world) -dimension_of-> dimension -objective_of-> objective, using
   * element numbers 1 to 5 from the constants. getSlasWithSize finds link numbers by name, so a
   * stored pattern with different numbers still works.
   */
  public Pattern createPatternForGetSlasSize() {
    ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
    // Cardinality (1, -1) on the "dimension_of" link needs at least one such link on the node.
    nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(LINK_DIMENSION_OF_PATTERN_ID, 1, -1));

    PatternNode node = PatternGraphFactory.createPatternNode(NODE_PATTERN_ID, "Mercury", "it_world", true, true, nodeLinksCondition, null);

    ModifiableNodeLinksCondition dimensionLinksCondition = PatternConditionFactory.createNodeLinksCondition();
    // A dimension needs at least one "objective_of" link and at least one "dimension_of" link.
    dimensionLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(LINK_OBLECTIVE_OF_PATTERN_ID, 1, -1));
    dimensionLinksCondition.addLogicalOperator(LogicalOperator.AND);
    dimensionLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(LINK_DIMENSION_OF_PATTERN_ID, 1, -1));
    PatternNode dimension = PatternGraphFactory.createPatternNode(DIMENSION_PATTERN_ID, "Mercury", "dimension", true, true, dimensionLinksCondition, null);

    ModifiableNodeLinksCondition objLinksCondition = PatternConditionFactory.createNodeLinksCondition();
    // The objective node needs at least one objective_of link.
    objLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(LINK_OBLECTIVE_OF_PATTERN_ID, 1, -1));
    PatternNode objective = PatternGraphFactory.createPatternNode(OBLECTIVE_PATTERN_ID, "Mercury", "slm_objective", false, true, objLinksCondition, null);

    // The dimension_of link goes from the node to the dimension; the objective_of link goes from
    // the dimension to the objective.
    PatternLink dimensionLink = PatternGraphFactory.createPatternLink(LINK_DIMENSION_OF_PATTERN_ID, NODE_PATTERN_ID, DIMENSION_PATTERN_ID, "Mercury", "dimension_of", true, true, null);

    PatternLink objectiveLink = PatternGraphFactory.createPatternLink(LINK_OBLECTIVE_OF_PATTERN_ID, DIMENSION_PATTERN_ID, OBLECTIVE_PATTERN_ID, "Mercury", "objective_of", true, true, null);
    // The nodes are added before the links, because each link refers to its end nodes by number.
    ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
    pgraph.addNode(node);
    pgraph.addNode(dimension);
    pgraph.addNode(objective);
    pgraph.addLink(dimensionLink);
    pgraph.addLink(objectiveLink);
    // The name must match the one getSlasWithSize looks up, or that method would write a new
    // pattern on every call.
    ModifiablePattern pattern = PatternDefinitionFactory.createPattern("bambino_slas_size", PatternGroupId.PATTERN_GROUP_ALL, pgraph);

    pattern.setState(PatternDefinitionFactory.createPatternState(false, false, PatternPriorityType.HIGH_PRIORITY, false));
    return pattern;
  }

  /**
   * Builds a single-node pattern that matches sla objects, with a layout restricted by qualifier,
   * under the name that getAllSlasForCustomer looks up.
   */
  public Pattern createPatternForGetAllSlas()
  {
    PatternNode sla = PatternGraphFactory.createPatternNode(SLA_PATTERN_ID, "Mercury", "sla", true, true, null, null);

    PatternLayout patternLayout = PatternLayoutFactory.createLayout();
    ElementSimpleLayout elementSimpleLayout = PatternLayoutFactory.createElementSimpleLayout();
    // Only properties with the "BLE_ATTRIBUTE" qualifier are returned for the sla node; gatherSlaList
    // reads "state", "start_date" and "end_date" from these objects.
    elementSimpleLayout.addPropertiesQulifiers("BLE_ATTRIBUTE");
    patternLayout.setElementLayout(PatternElementNumberFactory.createElementNumber(SLA_PATTERN_ID), elementSimpleLayout);

    ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
    pgraph.addNode(sla);
    ModifiablePattern pattern = PatternDefinitionFactory.createPattern("bambino_all_slas", PatternGroupId.PATTERN_GROUP_ALL, pgraph);

    pattern.setDefaultLayout(patternLayout);

    // This state differs from the size pattern's in its second flag and in its EXPRESS_PRIORITY
    // priority.
    pattern.setState(PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false));
    return pattern;
  }

  private static final Log _log = BLELogFactory.getLog(SlmAccess.class);
  /**
   * These are the element numbers inside the size pattern. SLA_PATTERN_ID can also be 1 because it
   * is used in a different pattern.
   */
  private static final int DIMENSION_PATTERN_ID = 1;
  private static final int OBLECTIVE_PATTERN_ID = 2;
  private static final int NODE_PATTERN_ID = 3;
  private static final int LINK_OBLECTIVE_OF_PATTERN_ID = 4;
  private static final int LINK_DIMENSION_OF_PATTERN_ID = 5;
  private static final int SLA_PATTERN_ID = 1;

  /**
   * sla objects whose state equals this value are left out by gatherSlaList.
   */
  private static final int PRELIMINARY_SLA = 1;

  /**
   * These values match the literal names used in the lookups and in the two pattern builders.
   */
  public static final String SLA_LIST_PATTERN = "bambino_all_slas";
  public static final String SLAS_SIZE_PATTERN = "bambino_slas_size";
}
