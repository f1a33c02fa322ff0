/*
 * Declares the host remote-action operations that callers use without seeing the bean behind them.
 * DataCollectFactory casts the object created by the looked-up home to this type, which works
 * because DataCollectRemote extends it. Every method therefore declares RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;
import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action_array;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

public interface DataCollectTBP {

  TMCResponse testDataCollectTBP() throws RemoteException, TMCException;

  /**
   * Both overloads return host remote actions: this one is selected by a job ID with IP range
   * strings, the next by host IDs.
   */
  host_remote_action[] getHostsRemoteActions(int jobID, String[] ipRanges) throws RemoteException, TMCException;

  host_remote_action[] getHostsRemoteActions(int[] hostIDs) throws RemoteException, TMCException;

  void setHostsRemoteActions(host_remote_action[] action) throws RemoteException;

  void softDeleteHostRemoteActions(int[] hostRemoteActions) throws RemoteException;

  /**
   * The job ID and mask query is also offered as XML below; the XDR variant takes its arguments
   * packed in bytes and declares no TMCException.
   */
  host_remote_action_array getHostRemoteActions(int jobId, int mask) throws RemoteException, TMCException;

  TMCByteArrayResponse getHostRemoteActionsAsXDR(byte[] args) throws RemoteException;

  TMCElementResponse getHostRemoteActionsAsXML(int jobId, int mask) throws RemoteException, TMCException;

  void updateHostRemoteActionProgress(int hostId, String actionName, String hostIp, int progress,
                                      String status, int errorId, String errorString) throws RemoteException;

  void updateHostProperty(int hostId, int propertyId, String logicalName, String physicalName) throws RemoteException;

  String[] getBusyIPs(String[] ips, String[] actionNames) throws RemoteException, TMCException;

  TMCResponse getHostLastPingTimeByAction(int mask) throws RemoteException;

  TMCResponse updateHostLastPingTime(int mask, int hostId) throws RemoteException;

}
