/*
 * Builds the collector manager for a local environment and keeps the implementation class hidden
 * behind the interface.
 */
package com.melsaro.topaz.cmdb.server.monitor.impl;

import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;

public class MonitorCollectorManagerFactory {
    public static MonitorCollectorManager create(LocalEnvironment localEnvironment){
        return new MonitorCollectorManagerImpl(localEnvironment);
    }
}
