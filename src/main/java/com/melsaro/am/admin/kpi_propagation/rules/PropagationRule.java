/*
 * Holds one propagation rule as read from configuration: the child class and KPI type it applies
 * to under a parent class, plus the KPI to propagate and the calculation rule, all kept as
 * strings.
 */
package com.melsaro.am.admin.kpi_propagation.rules;

public class PropagationRule {
	/**
	 * These keywords may appear in rule fields; the factory's matcher checks ALL_KPI_TYPES.
	 */
	public static final String ALL_KPI_TYPES = "all";
	public static final String PROPOGATE_SAME_KPI = "same";
	public static final String PROPOGATE_NO_KPI = "none";
	public static final String DEFAULT_CALCULATION_RULE = "default";

	private String nodeClassType;
	private String kpiType;
	private String parentNodeClassType;
	private String propagateKpiType;
	private String calculationRuleId;

	
	protected PropagationRule(
		String nodeClassType,
		String kpiType,
		String parentNodeClassType,
		String propagateKpiType,
		String calculationRuleId) {
		this.nodeClassType = nodeClassType;
		this.kpiType = kpiType;
		this.parentNodeClassType = parentNodeClassType;
		this.propagateKpiType = propagateKpiType;
		this.calculationRuleId = calculationRuleId;
	}

	public String getNodeClassType() {
		return nodeClassType;
	}

	public String getKpiType() {
		return kpiType;
	}

	public String getParentNodeClassType() {
		return parentNodeClassType;
	}

	public String getPropagateKpiType() {
		return propagateKpiType;
	}

	public String getCalculationRuleId() {
		return calculationRuleId;
	}
}
