/*
 * Defines a named statistic that can render itself as a text report.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public interface Statistic {
  String getDisplayName();

  String getStatistics();
}
