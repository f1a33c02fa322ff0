/*
 * Handles dimension configuration changes: a change to "rule" wipes the dimension's state and
 * every objective's result and state, and a change to "rule_arguments" sets the transient
 * "__ACT_WAS_INITIALIZED" flag to false.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjectivesIterator;
import com.melsaro.am.platform.processing.ble.model.ModelAccessEditor;
import com.melsaro.am.platform.processing.ble.model.ModelChangeListenerDecorator;
import com.melsaro.am.platform.processing.ble.model.ModelDimension;

import java.util.Map;

public class ConfigurationChangeListener extends ModelChangeListenerDecorator
{

  public void dimensionChanged(ModelAccessEditor modelAccessEditor, ModelDimension modelDimension, Map changedFields)
  {
    // Only key presence matters; the changed values are not read.
    if (changedFields.containsKey("rule"))
    {
      // Clear the state of the dimension and its objectives
      modelDimension.clearState();
      modelDimension.clearTransientState();
      RuleObjectivesIterator iter = modelDimension.getObjectives();
      while (iter.hasNext())
      {
        RuleObjective objective = iter.next();
        // The result is cleared too, so no value computed under the previous rule stays on the
        // objective.
        objective.clearResult();
        objective.clearState();
        objective.clearTransientState();
      }
    }
    // Checked separately from the rule check, so a change to both fields does both steps.
    if (changedFields.containsKey("rule_arguments"))
    {
      // Mark the dimension as not initialized
      modelDimension.setTransientValue("__ACT_WAS_INITIALIZED", Boolean.FALSE);
    }
  }
}
