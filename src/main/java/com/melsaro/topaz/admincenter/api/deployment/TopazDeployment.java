/*
 * Gives access to deployment facts through one lazily created instance: the graph server URL,
 * whether the deployment is ActiveWatch, and the script upload directory. Failures in the first
 * two are logged to a log4j category and rethrown as TACApiException.
 */
package com.melsaro.topaz.admincenter.api.deployment;

import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.core.utils.DeploymentUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import org.apache.log4j.Category;

/**
 * This <code>TopazDeployment</code> class is an abstraction over the underlying Topaz deployment
 * and <code>TopazConfiguration</code> settings.
 * 
 * The constructor is private; the single instance is obtained through getInstance().
 * 
 */
public class TopazDeployment
{
	static Class topazDeploymentClass;

	/**
	 * The class object is loaded once by name through classForName and cached in
	 * topazDeploymentClass, then used to create the logger.
	 */
	private static Category cat = Log4jCategoryFactory.getInstance(topazDeploymentClass == null ? (topazDeploymentClass = classForName("com.melsaro.topaz.admincenter.api.deployment.TopazDeployment")) : topazDeploymentClass);// $JL-EXC$

	private static TopazDeployment topazDeployment;

	private TopazDeployment()
	{
	}

	/**
	 * The method is synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static TopazDeployment getInstance()
	{
		if (topazDeployment == null)
		{
			topazDeployment = new TopazDeployment();
		}
		return topazDeployment;
	}

	public String getSiteURL() throws TACApiException
	{
		String url = null;
		try
		{
			url = DeploymentUtil.getGraphServer();
		}
		catch (Exception e)
		{
			cat.error("Failed fetching graph server URL from Topaz repository", e);
			throw new TACApiException("Failed fetching graph server URL from Topaz repository", e);
		}
		return url;
	}
	
	public boolean isTMS() throws TACApiException
	{
		boolean isTms = false;
		try
		{
			// A true result from isActiveWatch is reported as TMS.
			isTms = DeploymentConfigurationAdapter.isActiveWatch();
		}
		catch (Exception e)
		{
			cat.error("Failed fetching topaz deployment", e);
			throw new TACApiException("Failed fetching topaz deployment", e);
		}
		return isTms;
	}
	
	/**
	 * Returns the location in which to place the scripts during upload
	 * @return
	 */
	public String getScriptTempDir()
	{
		// When the key is not configured, the default is the relative path "./temp", which
		// resolves against the process working directory.
		return 	TopazConfiguration.getInstance().get("com.melsaro.topaz.tmc.bizprocess.profile.scripts.upload.dir", "./temp");
	}
	
	
	/**
	 * A ClassNotFoundException is turned into NoClassDefFoundError. That is an Error, so the
	 * static logger initializer can call this method without handling a checked exception.
	 */
	static  Class classForName(String clazz)// $JL-CLASS$
    {
        try
        {
            return Class.forName(clazz);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
   }
}
