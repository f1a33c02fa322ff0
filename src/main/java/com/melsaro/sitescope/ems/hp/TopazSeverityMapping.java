package com.melsaro.sitescope.ems.hp;

import java.util.HashMap;

/**
 * Class: TopazSeverityMapping
 * 
 *  <B> Abstract: </B>
 *  
 *  a class used for programming the HP Severity to Topaz Severity mapping logic.
 */
public class TopazSeverityMapping {

  /**
   * The Topaz scale goes up in steps of ten, from unknown at 0 to critical at 50.
   */
  public static final String TOPAZ_SEVERITY_UNKNOWN  = "0";
  public static final String TOPAZ_SEVERITY_NORMAL   = "10";
  public static final String TOPAZ_SEVERITY_WARNING  = "20";
  public static final String TOPAZ_SEVERITY_MINOR    = "30";
  public static final String TOPAZ_SEVERITY_MAJOR    = "40";
  public static final String TOPAZ_SEVERITY_CRITICAL = "50";
   
  /**
   * Maps an original severity string to one of the Topaz constants; adding the same original again
   * overwrites its earlier target.
   */
  private HashMap _translationTable = null;
  
  
  /**
   * factory method
   * @return a new mapping with an empty translation table
   */
  public static TopazSeverityMapping newInstance()
  {
    return new TopazSeverityMapping();
  }
  
  /**
   * creates an empty translation table
   */
  private TopazSeverityMapping()
  {
    _translationTable = new HashMap();
  }
  
  
  public void addTranslationUnknown(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_UNKNOWN);
  }
  
  public void addTranslationNormal(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_NORMAL);
  }
  
  public void addTranslationWarning(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_WARNING);
  }
  
  public void addTranslationMinor(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_MINOR);
  }
  
  public void addTranslationMajor(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_MAJOR);
  }
  
  public void addTranslationCritical(String origSeverity)
  {
    _translationTable.put(origSeverity, TOPAZ_SEVERITY_CRITICAL);
  }
  
  /**
   * returns the severity for Topaz to display, or UNKNOWN if it can't find a specific
   * value for the HP severity.
   * @param origSeverity the HP severity
   * @return the Topaz severity
   */
  public String translateSeverity(String origSeverity)
  {
    // Any severity missing from the table, null included, translates to "0", so the result is
    // never null.
    String translatedSeverity = TOPAZ_SEVERITY_UNKNOWN;
    if( _translationTable.containsKey(origSeverity ) ) 
    {
      translatedSeverity = (String)_translationTable.get( origSeverity);
    }
    return translatedSeverity;
  }
}
