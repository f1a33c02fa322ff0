/*
 * Defines a many-read, many-write worker task registered under a fixed name. Its thread pool size
 * comes from the setting task.threads.pool.size.monitorCollector, with 1 given as the default. Its
 * init and shutdown hooks do nothing.
 */
package com.melsaro.topaz.cmdb.server.monitor.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class CmdbMonitorCollectStatisticsTask  extends AbstractManyReadManyWriteWorkerTask {
  public static final String NAME = "Monitor Collect Statistics Task";

  public CmdbMonitorCollectStatisticsTask(GlobalEnvironment globalEnvironment) {
    // The same settings reader is passed both for the pool size lookup and into the task
    // configuration itself.
    super(new TaskConfig(globalEnvironment.getSettingsReader().getInt("task.threads.pool.size.monitorCollector", 1),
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
