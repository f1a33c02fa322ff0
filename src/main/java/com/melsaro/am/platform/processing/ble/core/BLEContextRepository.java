package com.melsaro.am.platform.processing.ble.core;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;

import java.util.Map;

//this is the interface to the singleton instances
//like customer contexts are known to their TrinityEngine,
//CalculationRules are known to their ActivityContexts.
//using this interface a ActivityContext can lookup a CalculationRule
public interface BLEContextRepository
{
	//this is only to store a reference to it's parent context
	public void setContext(BLECustomerContext customerContext);

	/**
	 * Parameters are looked up by rule ID from the map set by setRuleIDToDescriptorMap.
	 */
	public Object getRuleParameter(Integer ruleId, String paramName);
	
	public Object getRuleGlobalParameter(String paramName);
	
	public Object getRuleObjectiveParameter(Integer ruleId, String paramName);

	/**
	 * Priorities come from the map set by setDimIDtoPriorityMap; listeners are told when it
	 * changes.
	 */
	public int getDimensionPriority(Integer dimensionId);

	public CalculationRule getCalculationRule(Integer ruleId);


	/**
	 * Rule classes load through this loader.
	 */
	public ClassLoader getClassLoader();

	//to the initialization of the repository
	public void setRuleIDToDescriptorMap(Map ruleParameters);

	public void setRuleGlobalParamatersMap(Map ruleParameters);
	
	public void setDimIDtoPriorityMap(Map dimIDtoPriorityMap);

	public void setClassLoader(ClassLoader classLoader);


	public void addDimensionPrioritiesListener(DimensionPrioritiesListener listener);

	public void removeDimensionPrioritiesListener(DimensionPrioritiesListener listener);

	/**
	 * A higher version means the rule data changed since the last read.
	 */
	public void incrementVersion();

	public int getRepositoryVersion();


}
