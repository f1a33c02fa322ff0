/*
 * A stateful worker task named "Tql Patterns Cache Task", whose pool size comes from settings;
 * init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlPatternsCacheTask
  extends AbstractStatefulWorkerTask
{
  public static final String NAME = "Tql Patterns Cache Task";

  public TqlPatternsCacheTask(GlobalEnvironment globalEnv)
  {
    // Reads task.threads.pool.size.tqlpatternscache with 5 as the getInt fallback, and passes it
    // to TaskConfig along with the settings reader.
    super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.tqlpatternscache", 5), globalEnv.getSettingsReader()), globalEnv);
  }

  public String getName() {
    return "Tql Patterns Cache Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
