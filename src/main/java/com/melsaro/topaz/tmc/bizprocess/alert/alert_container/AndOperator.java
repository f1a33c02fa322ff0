/*
 * Connector node whose constructor stores AND_OPERATOR as its token.
 */
package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

public class AndOperator extends AlertOperator
{

  public AndOperator()
  {
    _alert_operator = EngineAlertConstants.current.AND_OPERATOR;
  }

}
