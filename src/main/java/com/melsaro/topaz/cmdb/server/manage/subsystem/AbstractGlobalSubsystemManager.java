/*
 * Base for managers bound to the global customer. It fixes the customer ID to
 * CmdbConstants.Customer.Global.ID and keeps the global environment's settings reader.
 */
package com.melsaro.topaz.cmdb.server.manage.subsystem;

import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;

public abstract class AbstractGlobalSubsystemManager extends AbstractCommonSubsystemManager implements GlobalSubsystemManager
{

	private SettingsReader _globalSettingsReader;

	public AbstractGlobalSubsystemManager(GlobalEnvironment globalEnvironment)
	{
		super(CmdbConstants.Customer.Global.ID);
		setGlobalSettingsReader(globalEnvironment.getSettingsReader());
	}

	public SettingsReader getGlobalSettings()
	{
		return _globalSettingsReader;
	}

	/**
	 * Public, so the reader can be replaced after construction; getGlobalSettings returns
	 * whichever reader was set last.
	 */
	public void setGlobalSettingsReader(SettingsReader globalSettingsReader)
	{
		this._globalSettingsReader = globalSettingsReader;
	}
}
