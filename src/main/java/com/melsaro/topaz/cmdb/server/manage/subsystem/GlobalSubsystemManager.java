/*
 * Contract for managers of the global customer, adding access to global settings.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;

public interface GlobalSubsystemManager extends CommonManager
{
	public SettingsReader getGlobalSettings();
}
