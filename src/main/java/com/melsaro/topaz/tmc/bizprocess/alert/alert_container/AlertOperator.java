/*
 * Base for connector nodes that join alert conditions. _alert_operator holds the connector token,
 * and createOperator maps the AND_OPERATOR or OR_OPERATOR token to its subclass, returning null
 * for any other value.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public abstract class AlertOperator extends AlertDefBasicNode
{
    public String _alert_operator; // AND or OR operator

    /**
	 * createOperator
	 * 
	 * @param oper
	 *            String
	 * @return AlertOperator
	 */
    public static AlertOperator createOperator(String oper)
    {

        if(EngineAlertConstants.current.AND_OPERATOR.equals(oper)) {
            return new AndOperator();
        }
        else if(EngineAlertConstants.current.OR_OPERATOR.equals(oper)) {
            return new OrOperator();
        }
        else {
            return null;
        }
    }

}
