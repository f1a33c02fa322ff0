/*
 * A rule step applied to a node, dimension and sample set.
 */
package com.melsaro.am.platform.processing.ble.calculation;

public interface CalculationRule
{

	void execute(RuleTrinityModelAccess trinity_model, RuleNode node, RuleDimension dimension, RuleSamplesContainer appliedSamples);


}
