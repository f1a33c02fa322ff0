/*
 * Adapts a FeatureUpgrader to the Upgrader interface. An upgrade is required whenever the feature
 * reports it is not installed, and performing it calls firstTimeUpgrade. Any
 * FeatureUpgradeException is converted to UpgradeFailureException.
 */
package com.melsaro.topaz.autoupgrade;

import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import org.apache.log4j.Category;

public class GlobalUpgrader implements Upgrader
{
	private FeatureUpgrader fu;
	private static Category CAT = Category.getInstance(GlobalUpgrader.class);
	private static final String TITLE = "Global Upgrade";
	
	public GlobalUpgrader(FeatureUpgrader fu)
	{
		this.fu = fu;
	}
	public boolean isUpdateRequired()
	{
		return (! fu.isInstalled());
	}
	public void performUpgrade() throws UpgradeFailureException
	{
		CAT.info("Running first time upgrade for class "+ FeatureUpgrader.class.getName());
		try
		{
			fu.firstTimeUpgrade();
		} catch (FeatureUpgradeException e)
		{
			CAT.error(e.getMessage(), e);
			// Only the message and the feature's class name are passed on, not the original
			// exception.
			throw new UpgradeFailureException("Global upgrade " + fu.getClass().getName() + " failed because " + e.getMessage());
		}
	}
	public String getUpgradeReport()
	{
		return null;
	}
	public String getDescription()
	{
		return fu.getFeatureDescription();
	}
	public String getTitle()
	{
		return fu.getClass().getName();
	}
	/**
	 * Always mandatory.
	 */
	public boolean isManadatory()
	{
		return true;
	}
	public String getPackageTitle()
	{
		return TITLE;
	}
}
