/*
 * Defines a recorder of durations that keeps a running total, a count, an all-time maximum and a
 * per-cycle maximum.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public interface Duration {
  Counter getTotal();

  Counter getCount();

  int getMaxDuration();

  int getCycleMaxDuration();

  void startCycle();

  void add(int duration);

}
