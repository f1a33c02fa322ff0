/*
 * Declares how reaggregation tasks are managed, each keyed by an SLA id and a TrinityContextID:
 * tasks are added over a from-to time range, optionally for one appId, then fetched, listed per
 * context or removed.
 */
package com.melsaro.am.platform.processing.ble.reaggr;

import com.melsaro.am.platform.processing.ble.TrinityContextID;

import java.util.Collection;

public interface ReaggregationManager {

  public void addTask(String slaId,
                      TrinityContextID ctx,
                      long appId,
                      long from,
                      long to) throws ReaggregationManagerException;
  
  public void addTask(String slaId,
                      TrinityContextID ctx,
                      long from,
                      long to) throws ReaggregationManagerException;

  public void removeTask(String slaId, TrinityContextID ctx) throws ReaggregationManagerException;
  
  public ReaggregationTask getTask(String slaId, TrinityContextID ctx);
  
  /**
   * Returns a raw Collection, so callers must cast each element themselves.
   */
  public Collection getAllTasks(TrinityContextID ctx) throws ReaggregationManagerException;
}
