/*
 * Pairs the KPI type and calculation rule id produced by a propagation lookup; EMPTY_RESULT, with
 * both set to -1, stands for no propagation.
 */
package com.melsaro.am.admin.kpi_propagation.rules;

public class PropagationResult {
	public static final int NO_KPI = -1;
	public static final int NO_RULE = -1;

	public static final PropagationResult EMPTY_RESULT = new PropagationResult(NO_KPI, NO_RULE);

	private int kpiType;
	private int calculationRuleId;

	public PropagationResult(int kpiType, int calculationRuleId) {
		this.kpiType = kpiType;
		this.calculationRuleId = calculationRuleId;
	}

	public int getKpiType() {
		return kpiType;
	}

	public int getCalculationRuleId() {
		return calculationRuleId;
	}

	public boolean isEmpty() {
		// Only kpiType decides emptiness, so a result with a real KPI but NO_RULE still counts as
		// non-empty.
		return kpiType == NO_KPI;
	}
}
