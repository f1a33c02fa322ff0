package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

/**
 * abstracts out the implementation of sitescope licensing
 */
public class SitescopeLicensingAdapterFactory
{
	/**
	 * Set once when the class loads; stays false if the deployment check fails.
	 */
	private static boolean isTMS = false;
	/**
	 * Resolves this class through classForName and caches it in ownClass before asking for a
	 * logger.
	 */
	private static transient Log logger = LogFactory.getEasyLog(SitescopeLicensingAdapterFactory.ownClass == null ? (SitescopeLicensingAdapterFactory.ownClass = classForName("com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapterFactory")) : SitescopeLicensingAdapterFactory.ownClass);

	/**
	 * return the licensing adapter
	 * @param context
	 * @return adapter instance
	 */
	public static SitescopeLicensingAdapter getSitescopeLicensingAdapter(
			TACClientsContext context)
	{
		// Chooses the implementation on every call, but the flag itself is fixed at class load.
		if (isTMS)
		{
			return new SitescopeLicensingAdapterTMS(context);
		}
		else
		{
			return new SitescopeLicensingAdapterTopaz(context);
		}
	}

	/**
	 * switch to TMS if this is a valid TMS session
	 */
	static
	{

		// If the check fails, the warning is logged and the Topaz adapter is used, because isTMS
		// keeps its default.
		try
		{
			isTMS = TopazDeployment.getInstance().isTMS();
		}
		catch (TACApiException e)
		{
			//if it failed, just skip the TMS / Topaz switch
			logger.warn("could not figure out if TMS or Topaz");
		}

	}

	 /**
	  * Cache for the class reference used by the logger initializer.
	  */
	 static Class ownClass;
	 
	 static Class classForName(String className)
	 {
	 	try
	 	{
	 		return Class.forName(className);
	 	}
	 	catch (ClassNotFoundException e)
	 	{
	 		// A missing class is turned into an Error, so class loading fails rather than
	 		// continuing without a logger.
	 		throw new NoClassDefFoundError(e.getMessage());
	 	} 	
	 } 
}
