/*
 * Adds optional X and Y count parameters to an alert condition, stored as X_PARAMETER and
 * Y_PARAMETER entries in the shared parameter map. When both are present, the stored condition
 * name gains XOUTOFY_PREFIX, which createAlertDef strips again on parsing.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public abstract class DiscreteAlert extends AlertDefTypeNode
{

    public DiscreteAlert()
    {
    }

    public boolean set_xoutofy_params(int x, int y)
    {
        boolean xoutofy_enable = false;

        // Only x > 0 and y > 1 enable the rule. For example, (2,5) stores 2 and 5 and returns
        // true, while (0,5) or (3,1) removes both entries and returns false.
        if(x > 0 && y > 1) {
            addParam(EngineAlertConstants.current.X_PARAMETER, String.valueOf(x));
            addParam(EngineAlertConstants.current.Y_PARAMETER, String.valueOf(y));
            xoutofy_enable = true;
        }
        else {
            _conditionParams.remove(EngineAlertConstants.current.X_PARAMETER);
            _conditionParams.remove(EngineAlertConstants.current.Y_PARAMETER);
            xoutofy_enable = false;
        }

        return xoutofy_enable;
    }

    public int get_x_param()
    {

        // An absent key gives 0, a value set_xoutofy_params never stores, so 0 means the rule is
        // off.
        if(_conditionParams.containsKey(EngineAlertConstants.current.X_PARAMETER)) {
            return Integer.parseInt(getParamValue(EngineAlertConstants.current.X_PARAMETER));
        }
        else {
            return 0;
        }
    }

    public int get_y_param()
    {

        if(_conditionParams.containsKey(EngineAlertConstants.current.Y_PARAMETER)) {
            return Integer.parseInt(getParamValue(EngineAlertConstants.current.Y_PARAMETER));
        }
        else {
            return 0;
        }
    }

    public boolean isXoutofY()
    {
        // Both keys are required, so one leftover key alone does not change the stored condition
        // name.
        if(_conditionParams.containsKey(EngineAlertConstants.current.X_PARAMETER)
                && _conditionParams.containsKey(EngineAlertConstants.current.Y_PARAMETER)) {
            return true;
        }
        else {
            return false;
        }
    }

    public String getDbConditionName()
    {
        if(isXoutofY()) {
            return new StringBuffer()
                    .append(EngineAlertConstants.current.XOUTOFY_PREFIX)
                    .append(_condition)
                    .toString();
        }
        else {
            return _condition;
        }

    }
}
