/*
 * A calculation rule that, when the node has any samples, writes the same fixed result to every
 * objective of the dimension, then saves and publishes it. Only the presence of samples matters;
 * their contents are not read.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.calculation.CalculationRule;
import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;
import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;
import com.melsaro.infra.utils.time.MTimeManager;

public class SaveRule implements CalculationRule {

    public void execute(RuleTrinityModelAccess access, RuleNode node, RuleDimension dim, RuleSamplesContainer samples) {
        // With null or empty samples, the method returns without touching any objective.
        if (samples == null || samples.isEmpty()) {
            return;
        }

        RuleObjectivesIterator iterator = dim.getObjectives();
        while (iterator.hasNext()) {
            RuleObjective objective = iterator.next();
            // Each objective gets a constant sample type, the current time from MTimeManager and
            // the value 1, and is then saved and published on its own.
            objective.setResultValue("sampletype", "bl_kpi_ot_kt");
            objective.setResultValue("time_stamp", new Double(MTimeManager.getEasyTime()));
            objective.setResultValue("Value", new Double(1));
            objective.saveResult();
            objective.publishResult();
        }
    }
}
