/*
 * Result for an instances search that may stop before the whole pattern is matched. It treats
 * every element as relevant, counts an instance as full once the given finishing element is
 * reached, and takes the finished instances straight from the builder.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

class TqlInstancesNotFullResultImpl extends TqlInstancesResultImpl {

   private PatternElementNumber _finishingElementNumber;

   /**
    * The superclass gets a new, empty element-number set, and the finishing element number must
    * not be null.
    */
   TqlInstancesNotFullResultImpl(TqlInstancesBuilder instancesBuilder, PatternElementNumber finishingElementNumber) {
      super(PatternElementNumberFactory.createElementNumbers(), instancesBuilder);
      setFinishingElementNumber(finishingElementNumber);
   }

   public PatternServerInstances getInstances() {
      return getInstancesBuilder().getInstances();
   }

   /**
    * All nodes/links are relevant for result
    * @param elementNumber - the pattern element
    * @return true always.
    */
   protected boolean isRelevant(PatternElementNumber elementNumber) {
      return true;
   }

   /**
    * Fullness depends only on the element number equalling the finishing one; the instance
    * argument is not consulted.
    */
   public boolean isFull(PatternServerInstance patternInstance, PatternElementNumber elementNumber) {
      return elementNumber.equals(getFinishingElementNumber());
   }

   private PatternElementNumber getFinishingElementNumber() {
      return _finishingElementNumber;
   }

   private void setFinishingElementNumber(PatternElementNumber finishingElementNumber) {
      if (finishingElementNumber == null) {
         throw new IllegalArgumentException("finishingElementNumber was null.");
      }
      _finishingElementNumber = finishingElementNumber;
   }
}
