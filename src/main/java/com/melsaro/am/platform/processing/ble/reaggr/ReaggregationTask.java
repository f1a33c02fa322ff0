/*
 * Read-only view of one reaggregation task: its SLA id, context, requested time range and
 * scheduling progress. Two negative sentinel constants mark special time values.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;

public interface ReaggregationTask {

  public static final long CURRENT_TIME = -1;
  public static final long NOT_SCHEDULED_YET = -2;
  
  public String getSlaId();
  
  public TrinityContextID getCtx();

  public long getFromTime();
  
  public long getToTime();
  
  public long getActualScheduledTime();
  
  public long getProgressTime();
  
  public long getEstimatedCompletionTime();
}
