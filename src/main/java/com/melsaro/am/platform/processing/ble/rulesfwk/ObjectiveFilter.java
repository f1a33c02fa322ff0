package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;

/**
 *	The filter interface for retrieving objectives from kpis
 *	
 */
public interface ObjectiveFilter {

	/**
	 * Called for every objective by ObjectiveInfoIterator to determine 
	 * whether the objective fits the filter or not 
	 * @param objective
	 * @return true if the objective fits the filter, false otherwise
	 */
	public abstract boolean accept(RuleObjective objective);

}
