/*
 * Declares the remote business-process contract for scheduled email report tasks, sessions,
 * schedules and recipients. Read methods mostly return element responses, and write methods mostly
 * return a generic TMCResponse. Every method except getAllCustomersVariableAPI declares
 * RemoteException. In this document, EmailReportsUpgrader gets an instance from
 * EmailReportsFactory and calls updateCustomerTasksVersion on it.
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;

import java.rmi.RemoteException;

/**
 * EmailReportsTBP represents Taskmanagerconsole external API
 */
public interface EmailReportsTBP extends TopazBizProcess {

   // Read APIs
   public TMCElementResponse getTaskSessions(int customerId, int taskID) throws RemoteException;

   /**
    * Unlike the other read methods, it is declared with the generic TMCResponse rather than
    * TMCElementResponse.
    */
   public TMCResponse getTasks(int customerId, int appID) throws RemoteException;

   public TMCElementResponse getSessionTasks(int sessionID) throws RemoteException;

   public TMCElementResponse getUserProps(int customerId) throws RemoteException;

   public TMCElementResponse getAllProfiles() throws RemoteException;

   public TMCElementResponse getTaskSchedules(int customerId, int taskID) throws RemoteException;

   /**
    * Parameters are task first, then customer, which is the reverse of getTaskSchedules; swapping
    * two ints still compiles, so check call sites.
    */
   public TMCElementResponse getSchedRecipients(int taskID, int customerId) throws RemoteException;

   public TMCElementResponse getSummaryReportDetails(int customerId, int appID, int profile) throws RemoteException;

   // Write APIs
   public TMCResponse deleteTask(int customerId, int taskId) throws RemoteException;

   /**
    * Unlike most methods here, it receives the QueryExecutor and DbContext from the caller instead
    * of only plain ids.
    */
   public TMCResponse addTaskType(QueryExecutor qExec, DbContext dbCtx) throws RemoteException;

   public TMCResponse updateTaskTypes() throws RemoteException;

   public TMCResponse updateCustomerTaskTypes(int customerId) throws RemoteException;

   public TMCResponse updateTasksVersion(int appids[], TopazVersion version, int customerId) throws RemoteException;

   public TMCResponse updateCustomerTasksVersion(int appids[], TopazVersion version, int customerId) throws RemoteException;

   public TMCResponse addEmailTypes(QueryExecutor qExec, DbContext dbCtx) throws RemoteException;

   public TMCIntegerResponse getScheduledReportsNumber(int customerID) throws RemoteException;

   /**
    * Overload that takes an array of customer ids, where the other variant takes a single
    * customer.
    */
   public TMCIntegerResponse getScheduledReportsNumber(int[] customers) throws RemoteException;

   public TMCResponse setTaskExecutionStart(String tmcServletURL, int taskID, int userID, int customerID, int sessionTimeout, int startType, int interval, String intervalType) throws RemoteException;

   public TMCResponse setTaskExecutionEnd(int taskID, int customerId, int userId, int sessionID, int taskType, int topazVersion) throws RemoteException;

   /**
    * The only void method: failures can come only through exceptions, and it declares plain
    * Exception as well as RemoteException.
    */
   public void deleteScheduledCustomReports(int sessionID, int customerID) throws RemoteException, Exception;

   public TMCByteArrayResponse getTasksAsXDR(int appID) throws RemoteException;

   public TMCByteArrayResponse getReportUser() throws RemoteException;

   public TMCByteArrayResponse getSessionsForCustomerInSEG(String appID) throws RemoteException;

   /**
    * The only method here that does not declare RemoteException.
    */
   public TMCResponse getAllCustomersVariableAPI(String reportName, String variableName);
}
