package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

/**
 * Factory for {@link SettingsLoader}
 *
 * The factory checks if system property <b>cmdbSettingsType</b> exists. If system property has value
 * then factory will create appropriate {@link SettingsLoader}. For example:
 * <ul>
 *     <li>if value of <b>cmdbSettingsType</b> is "file" - create {@link PropertiesFileSettingsLoader}</li>
 * </ul>
 * Otherwise the factory creates appropriate {@link SettingsLoader} according to the customer ID parameter.
 * If value of system property <b>cmdbSettingsType</b> does not have registered setting loader
 * {@link IllegalArgumentException} will be thrown.
 * 
 *
 */
public class SettingsLoaderFactory
{
	private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

	protected static final String CMDB_SETTINGS_TYPE_PARAMETER = "cmdbSettingsType";
	protected static final String FILE_SETTINGS_TYPE = "file";

	/**
	 * Operation creates settings loader for specific customer ID
	 *
	 * If Topaz settings can't be created, {@link PropertiesDefaultSettingsLoader} is returned.
	 * 
	 * @param customerID    customer ID for loading settings
	 * @return   settings loader for CMDB
	 */
	public static SettingsLoader createSettingsLoader(CmdbCustomerID customerID)
	{
		// Only an unset property selects the Topaz path; any set value must be exactly "file"
		// (case-sensitive), otherwise the call fails with IllegalArgumentException.
		String type = System.getProperty(CMDB_SETTINGS_TYPE_PARAMETER);

		if(type == null)
		{
			try
			{
				SettingsTBP settingsTBP = createSettingsTBP();

				return new PropertiesCustomerTopazSettingsLoader(customerID, settingsTBP);
			}
			catch(Exception e)
			{
				// Any failure while creating Topaz settings or the loader is logged and swallowed,
				// so callers always receive a loader; the default loader stands in rather than the
				// error propagating.
				_infoLogger.error("Failed to create Topaz settings for customer ["+customerID+"]. " +
											"Default settings loader was created", e);
				return new PropertiesDefaultSettingsLoader();
			}
		}
		else if(FILE_SETTINGS_TYPE.equals(type))
		{
			// The file loader is chosen without regard to the customer ID, so every customer gets
			// the same file-based settings in this mode.
			return new PropertiesFileSettingsLoader();	
		}
		else
		{
			// A misspelled or unsupported property value is not treated as unset; it fails fast
			// instead of falling back to the default loader.
			throw new IllegalArgumentException("Unknown settings type ["+type+"] that was given by system property ["+CMDB_SETTINGS_TYPE_PARAMETER+"]");
		}
	}

	/**
	 * Operation creates settings loader for global settings
	 *
	 * If Topaz settings can't be created, {@link PropertiesDefaultSettingsLoader} is returned.
	 *
	 * @return  settings loader for CMDB
	 */
	public static SettingsLoader createSettingsLoader()
	{
		// Same selection rules as the customer overload: unset means Topaz global settings, "file"
		// means file settings, anything else throws.
		String type = System.getProperty(CMDB_SETTINGS_TYPE_PARAMETER);

		if(type == null)
		{
			try
			{
				SettingsTBP settingsTBP = createSettingsTBP();

				return new PropertiesGlobalTopazSettingsLoader(settingsTBP);
			}
			catch(Exception e)
			{
				_infoLogger.error("Failed to create Topaz settings. " +
											"Default settings loader was created", e);
				return new PropertiesDefaultSettingsLoader();
			}
		}
		else if(FILE_SETTINGS_TYPE.equals(type))
		{
			return new PropertiesFileSettingsLoader();
		}
		else
		{
			throw new IllegalArgumentException("Unknown settings type ["+type+"] that was given by system property ["+CMDB_SETTINGS_TYPE_PARAMETER+"]");
		}
	}

	/**
	 * Operation creates the main factory of Topaz infrastructure for loading variables
	 *
	 * @return  Topaz main factory for loading variables {@link SettingsTBP}
	 * @throws Exception
	 */
	protected static SettingsTBP createSettingsTBP() throws Exception
	{		
		// A checked exception from here is caught by both createSettingsLoader overloads and
		// turned into the default loader.
		SettingsTBP settingsTBP = SettingsFactory.create();
		
		return settingsTBP;
	}
}
