package com.melsaro.am.platform.processing.ble.filtering.helper;

import com.melsaro.am.platform.processing.ble.filtering.FilterTrinityDataAccess;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.Serializable;

/**
 * chooses if an objective will be included in results based on its tracking period or time interval
 */
public class ObjectiveFilter implements Serializable
{
  /**
   * -1 means no tracking-period filtering; any other value, including 0, must match exactly.
   */
  private int _trackingPeriodId = -1;
  private int _timeIntervalId = -1;

  /**
   * set tracking period id. -1 means all periods
   * @param trackingPeriodId ID of tracking period
   */
  public void setTrackingPeriod(int trackingPeriodId)
  {
    _trackingPeriodId = trackingPeriodId;
  }
  
  /**
   * add all periods to the filter
   */
  public void setAllTrackingPeriods()
  {
    _trackingPeriodId = -1;
  }

  /**
   * set time interval id. -1 means all time intervals
   * @param timeIntervalId ID of time interval
   */
  public void setTimeInterval(int timeIntervalId)
  {
    _timeIntervalId = timeIntervalId;
  }
  
  /**
   * add all time intervals to the filter
   */
  public void setAllTimeIntervals()
  {
    _timeIntervalId = -1;
  }

  public boolean accept(CmdbObjectID nodeID, CmdbObjectID dimID, CmdbObjectID objID, FilterTrinityDataAccess access)
  {
    if (_trackingPeriodId != -1)
    {
      // A value that is not an Integer throws ClassCastException here.
      Integer tpValue = (Integer) access.getObjectiveProperty(nodeID, dimID, objID, "tracking_period_id");

      // An objective with no tracking period is rejected whenever a period is set.
      if (tpValue == null || tpValue.intValue() != _trackingPeriodId)
        return false;
    }

    if (_timeIntervalId != -1)
    {
      // The time interval is read from the scheduler_id property.
      Integer tiValue = (Integer) access.getObjectiveProperty(nodeID, dimID, objID, "scheduler_id");

      // Both checks must pass; for example, period 3 with interval 5 accepts only objectives with
      // tracking_period_id 3 and scheduler_id 5.
      if (tiValue == null || tiValue.intValue() != _timeIntervalId)
        return false;
    }

    return true;
  }
}
