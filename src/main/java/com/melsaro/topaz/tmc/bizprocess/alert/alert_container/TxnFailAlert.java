package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class TxnFailAlert extends DiscreteAlert
{
    public TxnFailAlert(String condition)
    {
        _condition = condition;

        // The operator is fixed at greater than zero failures, which is why setOperator ignores
        // its argument.
        _operator = ">";
        addParam(EngineAlertConstants.current.MEASUREMENT_FAILED_PARAMETER, "0");
    }
    
    /** 
     * Operator is always >, 
     * so never set this value, there is no reason to set it
     * @param operator_in_use
     */
	public void setOperator(String operator_in_use)
	{
		//do nothing
	}
	
	public boolean set_xoutofy_params(int x, int y)
	{
		// Just delegates; the result of the parent call is passed back unchanged.
		boolean xoutofy_enable=super.set_xoutofy_params(x, y);
		return xoutofy_enable;
	}
}
