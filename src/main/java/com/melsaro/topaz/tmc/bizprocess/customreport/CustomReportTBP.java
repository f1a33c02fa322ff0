/*
 * Declares the remote operations on custom reports. These cover report ID lookups, reading a
 * version or definition, saving a definition for a user, and listing report entries filtered by
 * customer, owner, visibility and types. They also cover deleting a report and listing analytics
 * entries. Each operation can throw RemoteException.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashSet;

public abstract interface CustomReportTBP extends TopazBizProcess
{
  public static final String COMPATIBILITY_VERSION = "6.0.0.0";
  public static final String IS_PUBLIC_PROP_NAME = "IsPublic";
  /**
   * PUBLIC_VALUE and PRIVATE_VALUE are the integer forms 1 and 0 of the public flag.
   */
  public static final int PUBLIC_VALUE = 1;
  public static final int PRIVATE_VALUE = 0;
  /**
   * A -1 sentinel for "no version".
   */
  public static final int NO_VERSION = -1;

  /**
   * -100, unlike ApplicationTBP.ALL_OWNER_ID (-1), so the two "all owners" values cannot be
   * swapped.
   */
  public static final int ALL_OWNER = -100;

  /**
   * Returns a raw HashSet, so callers must cast its elements.
   */
  public abstract HashSet getReportIds()
    throws RemoteException;

  public abstract HashSet getReportIds(int customerId)
    throws RemoteException;

  public abstract HashSet getReportIds(int customerId, String reportType)
    throws RemoteException;

  public abstract int getReportVersion(int reportId)
    throws RemoteException;

  public abstract UserReportDefinition getCustomReport(int reportId)
    throws RemoteException;

  /**
   * The result pairs a report ID with a version.
   */
  public abstract CustomReportTBP.UpdateReportResult setCustomReport(UserReportDefinition report, int userId)
    throws RemoteException;

  public abstract CustomReportEntry[] getCustomReportsEntries(int customerId, int ownerId, boolean includePublic, String[] reportTypes)
    throws RemoteException;

  public abstract CustomReportEntry[] getCustomReportsEntries(int customerId, int ownerId, boolean includePublic)
    throws RemoteException;

  public abstract CustomReportEntry[] getCustomReportsEntries(int customerId, int ownerId, boolean includePublic, String[] reportTypes, String[] excludedTypes)
    throws RemoteException;

  public abstract CustomReportEntry[] getCustomReportsEntries(int customerId, int ownerId, String[] reportTypes)
    throws RemoteException;

  public abstract CustomReportEntry[] getCustomReportsEntries(int[] reportIds)
    throws RemoteException;

  public abstract int getCustomReportOwner(int reportId)
    throws RemoteException;

  public abstract boolean isCustomReportPublic(int reportId)
    throws RemoteException;

  public abstract void deleteCustomReport(int reportId, int userId)
    throws RemoteException;

  public abstract AnalyticsReportEntry[] getAnalyticsReportEntries(int customerId)
    throws RemoteException;

  /**
   * Serializable pair of report ID and version. Its constructor is package-private, so only code
   * in this package can create one.
   */
  public static class UpdateReportResult
    implements Serializable
  {
    private int reportId;
    private int version;

    UpdateReportResult(int reportId, int version)
    {
      this.reportId = reportId;
      this.version = version;
    }

    public int getID()
    {
      return this.reportId;
    }

    public int getVersion()
    {
      return this.version;
    }

  }

}
