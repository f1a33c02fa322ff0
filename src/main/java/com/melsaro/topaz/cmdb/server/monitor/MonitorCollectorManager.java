/*
 * Marks the subsystem manager that runs monitor data collection.
 */
package com.melsaro.topaz.cmdb.server.monitor;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

public interface MonitorCollectorManager extends SubsystemManager {

}
