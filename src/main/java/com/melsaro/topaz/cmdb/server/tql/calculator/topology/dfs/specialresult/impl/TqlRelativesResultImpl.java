/*
 * Decides how elements reach a relatives builder and when a relative is finished. Every element
 * after the first is added to all in-process instances, so the builder is never asked to
 * duplicate. A relative is checked only when the finishing element number arrives, and at that
 * point all required elements must already be present; otherwise the walk fails instead of
 * yielding a partial relative. Both the finishing number and the required set are fixed and
 * non-null from construction.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

import java.util.Iterator;

class TqlRelativesResultImpl extends AbstractTqlInstancesResult {

  private PatternElementNumber _finishingElementNumber;
  private PatternElementNumbers _requiredElements;

  TqlRelativesResultImpl(TqlInstancesBuilder instancesBuilder, PatternElementNumber finishingElementNumber, PatternElementNumbers requiredElements) {
    super(instancesBuilder);
    setFinishingElementNumber(finishingElementNumber);
    setRequiredElements(requiredElements);
  }

  /**
   * Only two codes are used: the first element starts a group and every later one extends it,
   * which matches the relatives builder rejecting duplication.
   */
  protected int getBuildingMethod(PatternElementNumber elementNumber) {

    if (getInstancesBuilder().isEmpty()) {
      return(BUILDING_METHOD_STARTNEWINSTANCEGROUP);

    } else {
      return(BUILDING_METHOD_ADD2ALLINSTANCES);
    }
  }

  protected boolean isRelevant(PatternElementNumber elementNumber) {
    return(getRequiredElements().contains(elementNumber));
  }

  public PatternServerInstances getInstances() {
    // Throws rather than returning relatives that are still being built.
    if (getInstancesBuilder().hasNotCompletedInstances()) {
      throw new TqlException("There are un completed instances.");
    }
    return(getInstancesBuilder().getInstances());
  }

  public boolean isFull(PatternServerInstance patternInstance, PatternElementNumber elementNumber) {
    // Any element other than the finishing one reports not full without inspecting the instance;
    // for example, a required element arriving before the finishing one returns false.
    if (elementNumber.equals(getFinishingElementNumber())) {
      Iterator iter = getRequiredElements().getElementIdsIterator();
      while(iter.hasNext()){
        PatternElementNumber number = (PatternElementNumber) iter.next();
        if (!patternInstance.containsElementNumber(number)) {
          // Reaching the finishing element while a required element is absent is treated as an
          // invalid relative, not as a false result.
          throw new TqlException("The relative first element number was entered but not all the other elements were entered meaning a not full relative which is forbidden.");
        }
      }
      return(true);

    } else {
      return(false);
    }
  }

  private PatternElementNumber getFinishingElementNumber() {
    return (_finishingElementNumber);
  }

  private void setFinishingElementNumber(PatternElementNumber finishingElementNumber) {
    // These null checks at construction let isFull and isRelevant use the fields directly.
    if (finishingElementNumber == null) {
      throw new IllegalArgumentException("finishingElementNumber was null.");
    }
    _finishingElementNumber = finishingElementNumber;
  }

  private PatternElementNumbers getRequiredElements() {
    return (_requiredElements);
  }

  private void setRequiredElements(PatternElementNumbers requiredElements) {
    if (requiredElements == null) {
      throw new IllegalArgumentException("requiredElements was null.");
    }
    _requiredElements = requiredElements;
  }
}
