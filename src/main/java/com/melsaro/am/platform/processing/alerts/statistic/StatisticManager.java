/*
 * Gives access to the alert and notification task statistics and the two CMDB cache statistics,
 * and offers a logStatistics call.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

public interface StatisticManager {
  TaskStatistic getAlertStatistic();

  TaskStatistic getNotificationStatistic();

  CacheStatistic getAlertCmdbCacheStatistic();

  CacheStatistic getEntityCmdbCacheStatistic();

  void logStatistics();
}
