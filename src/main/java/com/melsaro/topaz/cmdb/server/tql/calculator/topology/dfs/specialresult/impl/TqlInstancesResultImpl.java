/*
 * Decides, for a normal pattern result, how each incoming pattern element is fed into its instance
 * builder and when an instance counts as full. A set of required element numbers, fixed at
 * construction and never null, drives both isRelevant and isFull. getBuildingMethod compares the
 * enumeration the builder reports for the new element with the one for the last element added.
 * getInstances hands back the builder's instances only once none of them is still in progress.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.Iterator;

class TqlInstancesResultImpl extends AbstractTqlInstancesResult {

  private PatternElementNumbers _requiredElementNumbers;

  TqlInstancesResultImpl(PatternElementNumbers requiredElementNumbers, TqlInstancesBuilder instancesBuilder) {
    super(instancesBuilder);
    setRequiredElementNumbers(requiredElementNumbers);
  }

  public PatternServerInstances getInstances() {

    // Asking for instances while any are still in progress is an error, so a partial set is never
    // returned.
    if (getInstancesBuilder().hasNotCompletedInstances()) {
      throw new TqlException("There are un completed instances.");
    }
    return(getInstancesBuilder().getInstances());
  }

  protected boolean isRelevant(PatternElementNumber elementNumber) {
    return(getRequiredElementNumbers().contains(elementNumber));
  }


  /**
   * Returns a building-method code: BUILDING_METHOD_STARTNEWINSTANCEGROUP when nothing has been
   * added yet or the walk returns to FIRST_NODE_ENUMERATION, BUILDING_METHOD_ADD2ALLINSTANCES when
   * moving one enumeration deeper, and BUILDING_METHOD_DUPLICATE when staying level or backing up
   * to any other enumeration. For example, last = 2 and current = 3 gives
   * BUILDING_METHOD_ADD2ALLINSTANCES; last = 3 and current = 1 gives
   * BUILDING_METHOD_STARTNEWINSTANCEGROUP; last = 3 and current = 2 gives BUILDING_METHOD_DUPLICATE.
   */
  protected int getBuildingMethod(PatternElementNumber elementNumber) {
    // Both enumerations come from the builder, so the order in which elements were added decides
    // the method; when the builder is empty the first branch returns before either value is used.
    Integer lastAddedEnumeration = getInstancesBuilder().getElementNumberEnumeration(getInstancesBuilder().getLastAddedElementsNumber());
    Integer currentElementEnumeration = getInstancesBuilder().getElementNumberEnumeration(elementNumber);

    if (getInstancesBuilder().isEmpty()) {
      return(BUILDING_METHOD_STARTNEWINSTANCEGROUP);

    } else if (currentElementEnumeration.intValue() - lastAddedEnumeration.intValue() > 1) {
      // Skipping a level, such as last = 1 and current = 3, is rejected because the difference of
      // 2 exceeds one enumeration step.
      throw new TqlException(new StringBuffer().append("There was a jump in the added elements of more then one enumeration. Current = ").append(currentElementEnumeration.intValue()).append(". ").append("Last = ").append(lastAddedEnumeration.intValue()).toString());

    } else if (currentElementEnumeration.intValue() > lastAddedEnumeration.intValue()) {
      return(BUILDING_METHOD_ADD2ALLINSTANCES);

    } else if (currentElementEnumeration.intValue() < lastAddedEnumeration.intValue()) {

      if (currentElementEnumeration.intValue() == FIRST_NODE_ENUMERATION) {
        return(BUILDING_METHOD_STARTNEWINSTANCEGROUP);

      } else {
        return(BUILDING_METHOD_DUPLICATE);
      }

    } else {
      return(BUILDING_METHOD_DUPLICATE);
    }
  }

  /**
   * Fullness depends only on the instance holding every required element number; the element just
   * added is not consulted, and an empty required set makes every instance full.
   */
  public boolean isFull(PatternServerInstance patternInstance, PatternElementNumber elementNumber) {
    Iterator iter = getRequiredElementNumbers().getElementIdsIterator();
    while(iter.hasNext()){
      PatternElementNumber number = (PatternElementNumber) iter.next();
      if (!patternInstance.containsElementNumber(number)) {
        return(false);
      }
    }
    return(true);
  }


  private PatternElementNumbers getRequiredElementNumbers() {
    return (_requiredElementNumbers);
  }

  private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers) {
    // Rejecting null here lets isRelevant and isFull use the set without checks.
    if (requiredElementNumbers == null) {
      throw new IllegalArgumentException("Element numbers is null.");
    }

    _requiredElementNumbers = requiredElementNumbers;
  }

}
