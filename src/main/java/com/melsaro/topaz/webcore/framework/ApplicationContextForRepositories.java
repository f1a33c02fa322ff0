/*
 * Holds a distinguishing key and a resource key, and turns the resource key into a display name by
 * looking it up in a ResourceBundle. When the lookup fails or was never done, the resource key
 * itself serves as the display name. The no-argument clone copies only the two keys, and
 * clone(ResourceBundle) then resolves the display name on that copy.
 */
package com.melsaro.topaz.webcore.framework;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ResourceBundle;

public class ApplicationContextForRepositories
{
	private static Log _cat = LogFactory.getEasyLog(classForName("com.melsaro.topaz.webcore.framework.ApplicationContextForRepositories"));

	private String contextDistinguishKey;
	private String contextResourceKey;
	private String contextDisplayName;
	
	public String getContextDistinguishKey()
	{
		return contextDistinguishKey;
	}
	
	public void setContextDistinguishKey(String contextDistinguishKey)
	{
		this.contextDistinguishKey = contextDistinguishKey;
	}
	
	public String getContextResourceKey()
	{
		return contextResourceKey;
	}
	
	public void setContextResourceKey(String contextResourceKey)
	{
		this.contextResourceKey = contextResourceKey;
	}
	
	public ApplicationContextForRepositories(String distinguishKey, String resourceKey)
	{
		setContextDistinguishKey(distinguishKey);
		setContextResourceKey(resourceKey);
	}
	
	public String getContextDisplayName()
	{
		// Reached when setContextDisplayName was never called; the resource key is cached as the
		// name, so later calls return it directly.
		if (contextDisplayName == null)
		{
			// if no locale-sensitive display name present
			// the default would be the context resource key.
			contextDisplayName = contextResourceKey;
		}
		return contextDisplayName;
	}
	
	public void setContextDisplayName(ResourceBundle rc)
	{
		// Reset first so a failed lookup falls through to the resource-key fallback below rather
		// than keeping an earlier bundle's name.
		contextDisplayName = null;
		try
		{
			contextDisplayName = rc.getString(contextResourceKey);
		}
		catch (Throwable t)
		{
			// A missing key (MissingResourceException) or a null bundle both end here; the failure
			// is only logged and the fallback below supplies the name.
			_cat.error("could not get the resource for key " + contextResourceKey);
		}
		
		if (contextDisplayName == null)
		{
			contextDisplayName = contextResourceKey;
		}		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// The display name is not carried over, so the copy's getContextDisplayName returns its
		// resource key until a bundle is applied.
		ApplicationContextForRepositories clone = new ApplicationContextForRepositories(getContextDistinguishKey(), getContextResourceKey());
		return	clone;
	}
	
	public ApplicationContextForRepositories clone(ResourceBundle rc)
	{
		ApplicationContextForRepositories clone = (ApplicationContextForRepositories)clone();
		clone.setContextDisplayName(rc);
		return	clone;
	}
	
	static Class classForName(String className) 
	{
		try 
		{
			return	Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Rethrown as an Error so the static logger initializer can call this without handling
			// a checked exception.
			throw	new	NoClassDefFoundError(e.getMessage());
		}
	}
}
