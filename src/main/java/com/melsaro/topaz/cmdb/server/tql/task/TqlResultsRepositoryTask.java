/*
 * A worker task on the many-read many-write base, named "Tql Result Repository Task", whose pool
 * size comes from settings; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractManyReadManyWriteWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlResultsRepositoryTask
  extends AbstractManyReadManyWriteWorkerTask
{
  public static final String NAME = "Tql Result Repository Task";

  public TqlResultsRepositoryTask(GlobalEnvironment globalEnv)
  {
    // Reads task.threads.pool.size.tqlresultrepository with 6 as the getInt fallback, and passes
    // it to TaskConfig along with the settings reader.
    super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.tqlresultrepository", 6), globalEnv.getSettingsReader()), globalEnv);
  }

  public String getName() {
    return "Tql Result Repository Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
