package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import java.io.Serializable;

/**
 * <p/>
 * $Workfile:   Monitor.java  $
 * <p/>
 * Monitor information in memory (not-persisted) object. Being created via factory method. The idea of this class is to hold the basic
 * information about monitors in alive in-memory state.
 */

public class Monitor implements IMonitor, Serializable {

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Basic constructor. Called by the internal factory method.
   */
  private Monitor() {
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * SiteScope ID of the monitor (for the object if present).
   */
  private int _monitorID = -1;

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Which session is connected to the "object" if present.
   */
  private int _sessionID = -1;

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * SiteScope ID of current monitor nature (its real type).
   */
  private int _classID = -1;

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * SiteScope ID of the target on which the monitor "runs".
   */
  private int _targetID = -1;

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The name of the monitor.
   */
  private String _monitorName = "";

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The logical name of the monitor.
   */
  private String _logicalName = "";

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The description of the monitor.
   */
  private String _description = "";

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The internal connection data - used for parent group identification.
   */
  private String _connectioData = "";

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The ID of the group that "directly contains" the monitor. If "-1" then the on not contained dirccetly into a group.
   */
  private int _parentGroupID = -1;

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of the target on which the monitor "runs".
   */
  public int getTargetID() {
    return _targetID;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. Which session is connected to the "object" if present.
   */
  public int getSessionID() {
    return _sessionID;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. The SiteScope ID of the monitor (for the object if present).
   */
  public int getMonitorID() {
    return _monitorID;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of current monitor nature (its real type).
   */
  public int getClassID() {
    return _classID;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. The name of the monitor.
   */
  public String getMonitorName() {
    return _monitorName;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. The logical name of the monitor.
   */
  public String getLogicalName() {
    return _logicalName;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. The description of the monitor.
   */
  public String getDescription() {
    return _description;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * Return the value of the property. Return the immediate parent group of the monitor or -1 if not present.
   */
  public int getParentGroupID() {
    // -1 is both "not yet computed" and "no parent", so when there is no parent this is parsed
    // again on every call. A real group ID of -1 could never be cached.
    if (_parentGroupID == -1) {
      // if there is no connection data -> return
      if (_connectioData == null) {
        return -1;
      }

      // leave only the ID
      int connectionLenght = _connectioData.length();
      // An empty string means there is no parent, the same as null.
      if (connectionLenght == 0) {
        return -1;
      }

      String connectionPart = _connectioData.substring(0, connectionLenght - 1);

      // find the last dot
      int lastDot = connectionPart.lastIndexOf(".");

      // get the first part
      connectionPart = connectionPart.substring(0, lastDot);

      // find next dot
      lastDot = connectionPart.lastIndexOf(".");

      // find the ID
      connectionPart = connectionPart.substring(lastDot + 1, connectionPart.length());

      // parse ot to int
      _parentGroupID = Integer.parseInt(connectionPart);
    }
    return _parentGroupID;
  }

  /**
   * <p/>
   * $Workfile:   Monitor.java  $
   * <p/>
   * The factory method - it gets the nessesary pieces of information and gives you a IMonitor object as result.
   *
   * @param monitorID      The SiteScope ID of the monitor (for the object if present).
   * @param sessionID      Which session is connected to the "object" (if present).
   * @param classID        SiteScope ID of current monitor nature (its real type).
   * @param targetID       SiteScope ID of the target on which the monitor "runs".
   * @param monitorName    The name of the monitor.
   * @param logicalName    The logical name of the monitor.
   * @param description    The description of the monitor.
   * @param connectionData The internal ConnectionData - used for parent group (if such) identification.
   * @return A valid IMonitor object.
   */
  public static IMonitor createMonitor(int monitorID, int sessionID, int classID, int targetID, String monitorName, String logicalName, String description, String connectionData) {
    Monitor result = new Monitor();

    result._monitorID = monitorID;
    result._sessionID = sessionID;
    result._classID = classID;
    result._targetID = targetID;
    result._monitorName = monitorName;
    result._logicalName = logicalName;
    result._description = description;
    // The connection data is stored raw and parsed only when getParentGroupID is first called, so
    // bad data fails there, not here.
    result._connectioData = connectionData;

    return result;
  }
}
