package com.melsaro.topaz.cmdb.server.plugins;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;

/**
 * Manager of the CMDB plugins of a customer (such as change management), started and shut down
 * with the customer's other managers.
 */
public interface PluginsManager extends SubsystemManager {
}
