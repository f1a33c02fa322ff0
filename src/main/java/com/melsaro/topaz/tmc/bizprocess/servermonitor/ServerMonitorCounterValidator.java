package com.melsaro.topaz.tmc.bizprocess.servermonitor;

import com.melsaro.topaz.tmc.datastore.sql.VersionCounterValidator;

/**
 * The ServerMonitorCounterValidator class is used to validate all definition
 * data related to the Server Monitor facility.
 */
public class ServerMonitorCounterValidator extends VersionCounterValidator {

  /**
   * Constructor for the ServerMonitorCounterValidator class given the id for the
   * ProfileManager access.
   *
   * @param iProfileID The id for the profile to get the ProfileManager for.
   */
  public ServerMonitorCounterValidator(int iProfileID) {
    // The counter name passed up is the one VersionCounterValidator checks for Server Monitor
    // definitions; keep it matching the name other code uses for this facility.
    super("MONITOR_DEF_COUNTER",iProfileID);
  }

}
