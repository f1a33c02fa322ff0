/*
 * Declares the remote operations of the SiteScope TMC business process: batch insert and delete
 * calls that each take a sample_array_t, queries that take a ProfileTBP and return TMCListResponse
 * or TMCResponse results, and a group of log-message calls. SiteScopeTMCFactory.create returns an
 * implementation, either an EJB created from the home bound under its JNDI name or a class loaded
 * by name, so every method declares RemoteException.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.util.Vector;

public interface SiteScopeTMCTBP extends TopazBizProcess {

  public void deleteConfiguration(sample_array_t configID) throws RemoteException;

  public void insertMonitors(sample_array_t mons) throws RemoteException;

  public void insertGroups(sample_array_t grds) throws RemoteException;

  public void deleteConfigurations(sample_array_t configID) throws RemoteException;

  public void deleteGroupsConfiguration(sample_array_t groups) throws RemoteException;

  public void deleteGroups(sample_array_t groups) throws RemoteException;

  public void deleteMonitors(sample_array_t monitors) throws RemoteException;

  public void deleteMeasurements(sample_array_t targets) throws RemoteException;

  /**
   * The target, class and category lookups each take a ProfileTBP plus an int array, while the
   * queries after them take the profile alone or with a single int.
   */
  public TMCListResponse getTargets(ProfileTBP profile, int[] targetID) throws RemoteException;

  public TMCListResponse getClasses(ProfileTBP profile, int[] classID) throws RemoteException;

  public TMCListResponse getCategories(ProfileTBP profile, int[] catID) throws RemoteException;

  public TMCListResponse getMonitors(ProfileTBP profile) throws RemoteException;

  public TMCListResponse getAllGroups(ProfileTBP profile) throws RemoteException;

  public TMCListResponse getTopLevelGroups(ProfileTBP profile) throws RemoteException;

  public TMCResponse getGroup(ProfileTBP profile, int parentId) throws RemoteException;

  public TMCListResponse getMonitorMeasurements(ProfileTBP profile, int id) throws RemoteException;

  /**
   * The log calls from here on take no ProfileTBP, unlike the queries above.
   */
  public void setMaxOnLineLogSize(int maxSize) throws RemoteException;

  public Vector getLogMessages(int fromIndex) throws RemoteException;

  public void clearLogMessages() throws RemoteException;

  public void dumpOnLineLog() throws RemoteException;

  public void addLogMessage (String message) throws RemoteException;
}
