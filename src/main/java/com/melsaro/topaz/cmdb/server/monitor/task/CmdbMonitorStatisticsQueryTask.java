/*
 * Defines a stateful worker task under a fixed name. Its thread pool size is read from
 * task.threads.pool.size.monitorQuery, with 5 given as the default. Its init and shutdown hooks
 * are empty, so it needs no setup or teardown.
 */
package com.melsaro.topaz.cmdb.server.monitor.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CmdbMonitorStatisticsQueryTask extends AbstractStatefulWorkerTask {
  public static final String NAME = "Monitor Statistics Query Task";

  public CmdbMonitorStatisticsQueryTask(GlobalEnvironment globalEnvironment) {
    super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.monitorQuery", 5),
                         globalEnvironment.getSettingsReader()), globalEnvironment);
  }

  public String getName() {
    return NAME;
  }

  public void init() {
  }

  public void shutdown() {
  }      
}
