package com.melsaro.am.admin.watchdog.api;

import COM.freshtech.TopazWatchdogApi.WatchdogApi;

import com.melsaro.am.admin.watchdog.logic.WatchdogConfig;
import com.melsaro.am.admin.watchdog.ui.TopazPrefsPageWatchdogSection;

import java.io.PrintWriter;

/**
 * Thin adapter: every method forwards to WatchdogConfig or TopazPrefsPageWatchdogSection and adds
 * no state of its own.
 */
public class WatchdogApiImpl implements WatchdogApi
{
	/**
	 * Implementation of COM.freshtech.TopazWatchdogApi.WatchdogApi.clearConfig
	 * This method clear watchdog saved config.
	 * @param sb : report is stored into this buffer.
	 */
	public void clearConfig(PrintWriter out, StringBuffer sb)
	{
		WatchdogConfig.clearWatchdogConfig(out, sb);
	}
	
    /**
     * Clear watchdog saved config if the page sends "resetTopazWatchdogSettings" = true
     * or the current settings are the default ones.
     */
	public void clearConfigFromTopazPrefsPage(String resetTopazWatchdogSettings, StringBuffer sb)
	{
		// Literal-first comparison is not used, so a null flag throws NullPointerException; only
		// the exact lowercase "true" forces a reset, otherwise it happens only when current
		// settings are default.
		if (resetTopazWatchdogSettings.equals("true") || WatchdogConfig.isDefaultWatchdogSettings())
		{
			// Passing null as the writer means the report goes only into sb, not to a response
			// stream.
			WatchdogConfig.clearWatchdogConfig(null, sb);			
		}		
	}
    
	/**
	 * getResetText returns the reset text for the given operation.
	 */
	public String getResetTextFromTopazPrefsPage(String resetText) 
	{
		return TopazPrefsPageWatchdogSection.getResetText(resetText);
	}
	
	/**
	 * reset() resets watchdog settings.
	 */
	public void resetFromTopazPrefsPage(String location, String imagePath, PrintWriter writer)
	{
		TopazPrefsPageWatchdogSection.reset(location, imagePath, writer);
	}
	
	/**
	 * 	printWatchdogSection prints the watchdog section of 
	 *	Topaz Preferences Page.
	 */
	public String printWatchdogSectionOfTopazPrefsPage(boolean configExists, String location, String CONFIGURE_TOPAZ_WATCHDOG_OP, String RESET_TOPAZ_WATCHDOG_OP)
	{
		return TopazPrefsPageWatchdogSection.printWatchdogSection(configExists, location, CONFIGURE_TOPAZ_WATCHDOG_OP, RESET_TOPAZ_WATCHDOG_OP);
	}
	
	/**
	 * saveWatchdogSettings() saves watchdog settings.
	 */
	public void saveWatchdogSettingsFromTopazPrefsPage(String location, String imagePath, PrintWriter writer)
	{
		TopazPrefsPageWatchdogSection.saveWatchdogSettings(location, imagePath, writer);
	}	
	
}
