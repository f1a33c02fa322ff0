/*
 * Holds probe settings: a configuration file path, a source folder, a reload flag, an integration
 * flag and a keyed object store. getConfigurationFile resolves the path lazily: when none was set
 * and SiteScope features are still on (the default until disableSiteScopeFeatures is called), it
 * builds the path from Configuration.EMS_CONF_FULL_PATH, the registered source folder and
 * "main.config"; otherwise it throws. setConfigurationFile raises the reload flag, which callers
 * read with shouldReloadSettings and clear with confirmSettingsReload after reloading.
 */
package com.melsaro.sitescope.ems.core.probe.util.configuration;

import com.melsaro.sitescope.ems.framework.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;

public class BasicConfiguration
{
	public BasicConfiguration()
	{
		stuff = new Hashtable();
	}
	
	public void registerSourceFolder(String sourceFolder_)
	{
		sourceFolder = sourceFolder_;
	}
	
	public void disableSiteScopeFeatures()
	{
		_aksForSiteScopeFeatures = false;
	}
	
	public void setConfigurationFile(String configurationFileName_)
	{
		configurationFileName = configurationFileName_;
		// A new path means any loaded settings are stale, so the reload flag is raised here.
		invalidateSettings();
	}
	
	public String getConfigurationFile() throws FileNotFoundException
	{
		if (configNotSet())
		{
			if (runningOnSiteScope())
			{
				// The derived path is stored in the field, so later calls return it unchanged even
				// if the source folder is registered again, and no reload is flagged.
				configurationFileName = Configuration.EMS_CONF_FULL_PATH + 
					getSourceFolder() + File.separator + 
					"main.config";
			}
			else
			{
				throw new FileNotFoundException ("The path to the configuration file name is not set");
			}
		}
		return configurationFileName;
	}
	
	protected String getSourceFolder()
	{
		return sourceFolder;
	}
	
	protected String getEmsFolder()
	{
		return "ems";
	}
	
	private boolean configNotSet()
	{
		// An empty string counts as unset, the same as null.
		return null==configurationFileName || configurationFileName.equals("");
	}
	
	public void invalidateSettings()
	{
		settingsMustBeReloaded=true;
	}

	public boolean shouldReloadSettings()
	{
		return settingsMustBeReloaded;
	}

	public void confirmSettingsReload()
	{
		settingsMustBeReloaded=false;
	}
	
	public boolean isEmsIntegrationEnabled()
	{
		return enableEmsIntegration_;
	}

	public void configureEmsIntegration(boolean _enableEmsIntegration)
	{
		enableEmsIntegration_ = _enableEmsIntegration;
	}

	public void enableEmsIntegration()
	{
		configureEmsIntegration(true);
	}

	public void disableEmsIntegration()
	{
		configureEmsIntegration(false);
	}
	
	public void storeItem(String key, Object item)
	{
		stuff.put(key, item);
	}
	
	public Object retrieveItem(String key)
	{
		return stuff.get(key);
	}
	
	public boolean runningOnSiteScope()
	{
		return _aksForSiteScopeFeatures;
	}
	
	private boolean settingsMustBeReloaded = false;
	private boolean enableEmsIntegration_ = false;
	private String configurationFileName = null;
	private boolean _aksForSiteScopeFeatures = true;
	private Hashtable stuff = null;
	private String sourceFolder = null;
}
