/*
 * Ties the ALERT_DEF_COUNTER version counter to a given profile id through
 * VersionCounterValidator.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

public class AlertCounterValidator extends VersionCounterValidator {
  public AlertCounterValidator(int profileID){
    super("ALERT_DEF_COUNTER", profileID);
  }
}
