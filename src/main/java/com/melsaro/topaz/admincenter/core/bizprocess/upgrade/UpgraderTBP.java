package com.melsaro.topaz.admincenter.core.bizprocess.upgrade;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * This is the TBP interface for all the functionality dealing with the
 * upgrade process.
 */

public interface UpgraderTBP extends TopazBizProcess
{

  /**
   * Send a TopazVersion object to retrieve a list of the relevant upgraders.
   */
  public ArrayList getUpgraders(Object name,
                                TopazVersion fromVersion,
                                TopazVersion toVersion,
                                int custId,
                                int userId,
                                boolean isAW) throws RemoteException;

  /**
   * Get all Upgraders for the upgrade with the matching parameters that were
   * marked as auto upgraders.
   *
   * @return ArrayList containing all marked Upgraders
   */
  public ArrayList getAutoUpgraders(TopazVersion fromVer, TopazVersion toVer,
                                    boolean isAW) throws RemoteException;

  /** Ask if the upgrade is required.
   *
   */
  public boolean isUpdateRequired(Object upgraderKey) throws RemoteException;

  /** Run the upgrader.
   *
   */
  public void performUpgrade(Object upgraderKey) throws UpgradeFailureException,
      RemoteException;

  /** Get the report from the upgrader.
   */
  public String getUpgradeReport(Object upgraderKey) throws RemoteException;

  /** Get the description of the upgrader.
   */
  public String getDescription(Object upgraderKey) throws RemoteException;

  /**
   * Get the title of the upgrader.
   */
  public String getTitle(Object upgraderKey) throws RemoteException;

  /**
   * Get all upgraders for a specified user and version.
   */
  public ArrayList getAllUserUpgraders(TopazVersion fromVer,
                                       TopazVersion toVer, int custId,
                                       int userId, boolean isAW) throws
      RemoteException;

  /**
   * Get the mandatory flag value set for this upgrader.
   */
  public boolean isManadatory(Object upgraderKey) throws RemoteException;

  /**
   * get this upgraders package title
   */
  public String getPackageTitle(Object upgraderKey) throws RemoteException;

  /**
   * a server side automaticaly upgrade
   */
  public void upgradeCustomerVersion (int customerId, TopazVersion version) throws RemoteException, UpgradeFailureException;
  
  /**
   * check if the customer is upgraded
   */
  public boolean isCustomerUpgraded (int customerId, TopazVersion version) throws RemoteException;
  
  /**
   * upgrade the Topaz version
   */
  public void upgradeTopazVersion (TopazVersion newVersion) throws TMCException, RemoteException;
}
