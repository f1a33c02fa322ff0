/*
 * A stateful worker task named "Tql Notification Manager Task", whose pool size comes from
 * settings; init and shutdown do nothing.
 */
package com.melsaro.topaz.cmdb.server.tql.task;

import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractStatefulWorkerTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.cfg.TaskConfig;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;

public class TqlNotificationManagerTask
  extends AbstractStatefulWorkerTask
{
  public static final String NAME = "Tql Notification Manager Task";

  public TqlNotificationManagerTask(GlobalEnvironment globalEnv)
  {
    // Reads task.threads.pool.size.tqlnotification with 5 as the getInt fallback, and passes it to
    // TaskConfig along with the settings reader.
    super(new TaskConfig(globalEnv.getSettingsReader().getInt("task.threads.pool.size.tqlnotification", 5), globalEnv.getSettingsReader()), globalEnv);
  }

  public String getName() {
    return "Tql Notification Manager Task";
  }

  public void init()
  {
  }

  public void shutdown()
  {
  }
}
