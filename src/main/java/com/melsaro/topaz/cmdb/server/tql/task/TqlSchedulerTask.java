/*
 * A worker task on the one-write one-read base, named "Tql Scheduler Task", whose pool size comes
 * from settings; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractOneWriteOneReadWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlSchedulerTask extends AbstractOneWriteOneReadWorkerTask
{
  public static final String NAME = "Tql Scheduler Task";

  public TqlSchedulerTask(GlobalEnvironment globalEnv) {
    // Reads task.threads.pool.size.tqlschedular with 1 as the getInt fallback, and passes it to
    // TaskConfig along with the settings reader.
    super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.tqlschedular", 1), globalEnv.getSettingsReader()), globalEnv);
  }

  public String getName()
  {
    return "Tql Scheduler Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
