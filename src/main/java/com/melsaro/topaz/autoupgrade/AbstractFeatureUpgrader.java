package com.melsaro.topaz.autoupgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

import java.util.Vector;

public abstract class AbstractFeatureUpgrader implements FeatureUpgrader
{
	protected Category _category = Log4jCategoryFactory.getInstance(AbstractFeatureUpgrader.class);
	protected Log _logger = LogFactory.getEasyLog(AbstractFeatureUpgrader.class);
	
	public String getVersion()
	{
		StringBuffer versionString = new StringBuffer();
		versionString.append(getVersionMajor()).append('.').append(getVersionMinor()).append('.').
			append(getVersionRevision()).append('.').append(getVersionBuild());
		
		return versionString.toString();
	}
	/**
	 * Without an override the English name is returned.
	 */
	public String getFeatureNameLocalized()
	{
		return getFeatureName();
	}
	public String getFeatureDescriptionLocalized()
	{
		return getFeatureDescription();
	}
	/**
	 * Fails unless a subclass overrides it.
	 */
	public void rollbackUpgrade() throws FeatureUpgradeException
	{
		throw new FeatureUpgradeException("Rollback is not supported by '"+getFeatureName()+"'." ); 
	}
	/**
	 * No dependencies by default.
	 */
	public Class[] getDependencies()
	{
		return new Class[0];
	}
	/**
	 * Inserts one row; a failure is logged and the caller goes on with the next row.
	 */
	protected void _executeRow(QueryExecutor exec, Vector params)
	{
		try
		{
			exec.execute(params.elements());
		}
		catch (Exception e)
		{
			// We must catch here because if this is called for the second time the primary key will fail.
			_logger.warn("Insert in Upgrade faild - Probably because it was already installed", e);
		}
	}
}
