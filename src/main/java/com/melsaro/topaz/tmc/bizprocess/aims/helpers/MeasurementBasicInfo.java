package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import java.io.Serializable;

/**
 * <code>MeasurementBasicInfo</code>
 * Holds basic information about measurement. Can be returned by management api. 
 */
public class MeasurementBasicInfo implements Serializable {

  /**
   * Stored as text because the constructor converts the int ID with String.valueOf.
   */
  private String m_sMeasurementID = null;
  private String m_sCategoryName = null;
  private String m_sMonitorName = null;
  private String m_sMonitorTitle = null;

  /**
   * Constructor. Builds MeasurementBasicInfo object
   * @param sMeasurementID ID of the measurement
   * @param sCategoryName measurement category name
   * @param sMonitorName monitor name
   * @param sMonitorTitle monitor title
   */
  public MeasurementBasicInfo(int sMeasurementID, String sCategoryName, String sMonitorName, String sMonitorTitle) {
    // Example: 42 is stored as "42"; despite its prefix, the parameter is an int.
    m_sMeasurementID = String.valueOf(sMeasurementID);
    m_sCategoryName = sCategoryName;
    m_sMonitorName = sMonitorName;
    m_sMonitorTitle = sMonitorTitle;
  }

  /**
   * Get measurement ID
   * @return measurement ID
   */
  public String getMeasurementID() {
    return m_sMeasurementID;
  }

  /**
   * Get measurement category name
   * @return  measurement category name
   */
  public String getCategoryName() {
    return m_sCategoryName;
  }

  /**
   * Get monitor name
   * @return monitor name
   */
  public String getMonitorName() {
    return m_sMonitorName;
  }

  /**
   * Get monitor title
   * @return monitor title
   */
  public String getMonitorTitle() {
    return m_sMonitorTitle;
  }
}
