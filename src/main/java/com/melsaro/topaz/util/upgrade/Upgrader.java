package com.melsaro.topaz.util.upgrade;

/**
 * Instance of this interface is able to check and perform an upgrade
 * on one or more components, and describes what the upgrade does.
 **/
public interface Upgrader
{
  /**
	 * Checks if the update is required
 	 * @return true if upgrade required, false otherwise
	 **/
  public boolean isUpdateRequired();
  
  /**
   * Performs the upgrade.
   * @exception UpgradeFailureException when the upgrade fails 
   **/
  public void performUpgrade()
  throws UpgradeFailureException;
  
  /**
	 * @return String containing detailed info of the particular upgrade. 
	 **/
  public String getUpgradeReport();
  
  /**
	 * @return String containing description of the particular upgrade 
	 * (i.e. what it does, steps).
	 **/
  public String getDescription();
  
  /** 
	 * @return short title of the particular upgrader
	 **/
  public String getTitle();

  /**
   * @return true if the upgrade is mandatory, false if it is optional
   **/
  public boolean isManadatory();

  /**
	 * @return title of a package to which this upgrade applies
   **/
  public String getPackageTitle();
}
