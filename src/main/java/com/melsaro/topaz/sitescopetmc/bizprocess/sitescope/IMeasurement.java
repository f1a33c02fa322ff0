package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   IMeasurement.java  $
 * <p/>
 * This interface presents the functionality of self-describing measurement in SiteScope terms.
 */
public interface IMeasurement {

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. In which session this information is "valid" for.
   */
  public int getSessionID();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. The internal (SiteScope) ID of the measurement.
   */
  public int getMeasurementID();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. SiteScope category of the measurement.
   */
  public int getCategoryID();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. SiteScope class of the measurement.
   */
  public int getClassID();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of target that "owes" the measurement.
   */
  public int getTargetID();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. The name of the measurement.
   */
  public String getName();

  /**
   * <p/>
   * $Workfile:   IMeasurement.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of the owner monitor of the measurement.
   */
  public int getMonitorID();

}
