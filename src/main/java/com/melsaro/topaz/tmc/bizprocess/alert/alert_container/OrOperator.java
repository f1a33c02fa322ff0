/*
 * An operator node whose constructor tags it with EngineAlertConstants.current.OR_OPERATOR.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class OrOperator extends AlertOperator
{
	public OrOperator()
	{
		_alert_operator = EngineAlertConstants.current.OR_OPERATOR;
	}
}
