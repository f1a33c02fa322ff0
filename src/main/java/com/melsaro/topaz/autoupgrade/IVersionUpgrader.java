package com.melsaro.topaz.autoupgrade;

import com.melsaro.topaz.util.DbContext;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Each step verifyBefore, upgrade, setting the key, verifyAfter runs on the caller's shared
 * transaction, so none of them should commit.
 */
public interface IVersionUpgrader 
{
	public String getDescription();
	public void verifyBefore(Connection con, DbContext context, String fromMajorVersion, String fromMinorVersion, HashMap versions) 
		throws FeatureUpgradeException;
	public void upgrade(Connection con, DbContext context) throws FeatureUpgradeException;
	public void verifyAfter(Connection con, DbContext context) throws FeatureUpgradeException;
	
	// for new keys return the VersionDBValue-VersionDBKey
	// for existing keys return the new VersionDBValue in order to update the table 
	public String getVersionDBKey();
	public String getVersionDBValue();
	public void rollback(Connection con, DbContext context) throws FeatureUpgradeException;
}
