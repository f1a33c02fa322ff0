package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import java.io.Serializable;

/**
 * <p/>
 * $Workfile:   Measurement.java  $
 * <p/>
 * This is in-memory factory style instance of the IMeasurement object.
 */
public class Measurement implements IMeasurement, Serializable {

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Basic constructor.
   */
  private Measurement() {
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * In which session this information is "valid" for.
   */
  private int _sessionID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * The internal (SiteScope) ID of the measurement.
   */
  private int _measurementID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * SiteScope category of the measurement.
   */
  private int _categoryID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * SiteScope class of the measurement.
   */
  private int _classID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * SiteScope ID of target that "owes" the measurement.
   */
  private int _targetID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * The measurement name as appears in the SiteScope user interface.
   */
  private String _name = "";

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * SiteScope ID of the owner monitor of the measurement.
   */
  private int _monitorID = -1;

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. In which session this information is "valid" for.
   */
  public int getSessionID() {
    return _sessionID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. The internal (SiteScope) ID of the measurement.
   */
  public int getMeasurementID() {
    return _measurementID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. SiteScope category of the measurement.
   */
  public int getCategoryID() {
    return _categoryID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. SiteScope class of the measurement.
   */
  public int getClassID() {
    return _classID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of target that "owes" the measurement.
   */
  public int getTargetID() {
    return _targetID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. The name of the measurement.
   */
  public String getName() {
    return _name;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of the owner monitor of the measurement.
   */
  public int getMonitorID() {
    return _monitorID;
  }

  /**
   * <p/>
   * $Workfile:   Measurement.java  $
   * <p/>
   * The factory method - creates a measurement from the given pieces of information.
   */
  public static IMeasurement create(int sessionID, int measurementID, int categoryID, int classID, int targetID, String name, int monitorID) {
    // The private constructor makes this factory the only way to build an instance. Any ID left at
    // -1 means the caller passed -1.
    Measurement result = new Measurement();

    // Every field is assigned here with no checks. A null name is stored as given, so getName can
    // return null.
    result._sessionID = sessionID;
    result._measurementID = measurementID;
    result._categoryID = categoryID;
    result._classID = classID;
    result._targetID = targetID;
    // Each field keeps exactly the value passed in; nothing is copied or validated.
    result._name = name;
    result._monitorID = monitorID;

    return result;
  }
}
