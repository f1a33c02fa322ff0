package com.melsaro.topaz.autoupgrade;

public interface FeatureUpgrader 
{
	// For computing order if needed
	public int getVersionMajor();
	public int getVersionMinor();
	public int getVersionRevision();
	public int getVersionBuild();
	
	//names in English
	public String getFeatureName();
	public String getFeatureDescription();

	// allow for custom localization
	public String getFeatureNameLocalized();
	public String getFeatureDescriptionLocalized();

	// get a String representation of the version
	public String getVersion();

	//Rollback the upgrade
	public void rollbackUpgrade() throws FeatureUpgradeException;

	// Get the classes that this upgrader depends on
	public Class[] getDependencies();

	/*
	 * Feature Upgrader is also used as a first time installer for a feature
	 * this function checks if the feature is already installed
	 */
	public boolean isInstalled();
	/**
	 * Brings the feature from its stored state up to its current version, or installs it when
	 * absent.
	 */
	public void firstTimeUpgrade() throws FeatureUpgradeException;
	/*
	 * run when the server starts with the latest version
	 */
	public void startupUpdate() throws FeatureUpgradeException;
	/*
	 * this function is called when a new distribution is being deployed to
	 * the server without stopping it
	 */
	public void hotUpdate() throws FeatureUpgradeException;
}
