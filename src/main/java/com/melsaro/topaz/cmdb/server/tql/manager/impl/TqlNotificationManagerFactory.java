/*
 * Creates the TQL notification manager for a local environment; TqlManagerImpl calls it in its
 * constructor and starts that manager first in its startUp.
 */
package com.melsaro.topaz.cmdb.server.tql.manager.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;

public class TqlNotificationManagerFactory
{
    public static TqlNotificationManager create(LocalEnvironment localEnvironment)
    {
        return new TqlNotificationManagerImpl(localEnvironment);
    }
}
