package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

/**
 * <p/>
 * $Workfile:   IMonitor.java  $
 * <p/>
 * This interface represent the basic functionality of an object that can self-describe himself as SiteScope monitor.
 */
public interface IMonitor {

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of the target on which the monitor "runs".
   */
  public int getTargetID();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. Which session is connected to the "object" (if present.
   */
  public int getSessionID();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. The SiteScope ID of the monitor (for the object if present).
   */
  public int getMonitorID();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. SiteScope ID of current monitor nature (its real type).
   */
  public int getClassID();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. The name of the monitor.
   */
  public String getMonitorName();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. The logical name of the monitor.
   */
  public String getLogicalName();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. The description of the monitor.
   */
  public String getDescription();

  /**
   * <p/>
   * $Workfile:   IMonitor.java  $
   * <p/>
   * Return the value of the property. Return the immideate parent group of the monitor or -1 if not present.
   */
  public int getParentGroupID();

}
