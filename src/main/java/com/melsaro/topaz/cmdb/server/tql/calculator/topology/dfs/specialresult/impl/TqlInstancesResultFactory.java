package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.impl;

import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.specialresult.TqlInstancesResult;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;

/**
 * Chooses the builder and result pair for each kind of pattern result, so callers never pair a
 * builder with the wrong result type.
 */
public class TqlInstancesResultFactory {

  /**
   * Create a normal result.
   *
   * @param requiredElementNumbers the pattern element numbers which are required to be in the result in order for a result to be full.
   * @return normal result is returned.
   */
  public static TqlInstancesResult createInstancesResult(PatternElementNumbers requiredElementNumbers) {
    TqlInstancesBuilder instancesBuilder = new TqlInstancesBuilderImpl();
    return(new TqlInstancesResultImpl(requiredElementNumbers, instancesBuilder));
  }

  /**
   * Creates a result whose instances are not required to be full, built over the given stub object
   * ids; only the finishing node number decides completion.
   */
  public static TqlInstancesResult createInstancesResult(PatternElementNumber finishingNodeNumber, CmdbObjectIds stubObjectIds) {
    TqlInstancesBuilder instancesBuilder = new TqlInstancesNotFullBuilderImpl(stubObjectIds);
    return(new TqlInstancesNotFullResultImpl(instancesBuilder, finishingNodeNumber));
  }

  /**
   * Create a relatives result
   *
   * @param finishingElementNumber the element number in the pattern which is to be required to cause the result to be full.
   * @param requiredElementNumbers the elements required to be in a result for the result to be full.
   * @return relatives result is returned
   */
  public static TqlInstancesResult createRelativesResult(PatternElementNumber finishingElementNumber, PatternElementNumbers requiredElementNumbers) {
    // The relatives builder keeps a single working instance and rejects duplication, which matches
    // the relatives result that only ever adds or extends.
    TqlInstancesBuilder relativesBuilder = new TqlRelativesBuilderImpl();
    return(new TqlRelativesResultImpl(relativesBuilder, finishingElementNumber, requiredElementNumbers));
  }


}
