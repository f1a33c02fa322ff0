package com.melsaro.topaz.admincenter.api.deployment;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.settings.utils.ErrorReadingSettingException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * 	This <code>SettingsApi</code> class provides access to the infrastructure settings,
 *  both server specific and global, through <code>SettingsTBP</code>.
 * 
 */
public class SettingsApi
{

	//Settings API singleton instance
	private static SettingsApi ourInstance = null;


	/**
	 * This holds the class once it is resolved, so the logger initializer calls classForName at
	 * most once.
	 */
	static Class settingsApiClass;

	//Logger for this class
	private static Log logger = LogFactory.getEasyLog(settingsApiClass == null ? (settingsApiClass = classForName("com.melsaro.topaz.admincenter.api.deployment.SettingsApi")) : settingsApiClass);	// $JL-EXC$

	public static final String CONTEXT_PLATFORM = "platform";

	public static final String CONTEXT_MONITORING = "monitoring";

	public static final String CONTEXT_ALERTS = "alertengine";
	
	/**
	 * Singleton pattern
	 *
	 * @return
	 */
	public static SettingsApi create()
	{
		if (null == ourInstance)
		{
			ourInstance = new SettingsApi();
		}

		return ourInstance;
	}

	/**
	 * Singleton pattern enforcement
	 */
	private SettingsApi()
	{
	}

	/**
	 * Gets the server name, which is expected to be passed in to the 
	 * settings service. This is the canonical host name of this computer,
	 * or null if the local host cannot be resolved.
	 * 
	 * @return
	 */
	public String getServerName()
	{
		String serverName = null;
		try
		{
			// The canonical host name is the key for server-specific settings. A null result here
			// makes getVariable return its default and setVariable throw IllegalArgumentException.
			serverName = InetAddress.getLocalHost().getCanonicalHostName();
		}
		catch (UnknownHostException e)
		{
			logger.debug("Failed to read local host address. Will fail to get/set an Infrastructure Setting.");
		}
		
		return serverName;
	}

	/**
	 * Obtains a variable from infrastructure settings for a specific server.
	 * 
	 * @param context
	 *            mandatory. The context of the setting variable.
	 * @param key
	 *            mandatory. The key of the setting variable.
	 * @param serverName
	 * 			  mandatory. The server name of the settings to be returned.  This can 
	 * 			  be gotten by calling getServerName().
	 * @param defaultValue
	 *            The value to be returned if the server name is null or reading
	 * 			  the setting fails.
	 * @return The value obtained from the infrastructure settings, or the defaultValue
	 *         if the server name is null or an error occurs.
	 * 
	 */
	public String getVariable(String context, String key, String serverName, String defaultValue)
	{
		String value = defaultValue;
		
		// Only null short-circuits without contacting the settings service. An empty server name
		// is passed through.
		if (null == serverName)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(addContextAndKeyToLogMessage("Failed to get Infrastructure Setting, returning default value. ", context, key)
						+ " Default returned:" + defaultValue);
			}
			
			return defaultValue;
		}

		try
		{
			SettingsTBP tbp = SettingsFactory.create();
			// A null returned by the service is returned as is and is not replaced by
			// defaultValue. The default applies only to a null server name or an exception.
			value = tbp.getVariable(context, key, serverName);
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(addContextAndKeyToLogMessage("Failed to get Infrastructure Setting, returning default value. ", context, key)
						+ " Default returned:" + defaultValue, e);
			}
		}
		return value;
	}

	/**
	 * Obtains a global variable from the infrastructure settings.  If an error occurs,
	 * returns the default value.
	 * 
	 * @param context
	 *            mandatory. The context of the setting variable.
	 * @param key
	 *            mandatory. The key of the setting variable.
	 * @param defaultValue
	 *            The value to be returned if reading the setting fails.
	 * @return The value obtained from the infrastructure settings.
	 */
	public String getGlobalVariable(String context, String key, String defaultValue)
	{
		String value = defaultValue;
		
		try
		{
			SettingsTBP tbp = SettingsFactory.create();
			// As in getVariable, a null from the service is returned unchanged. defaultValue
			// covers only exceptions.
			value = tbp.getGlobalVariable(context, key);
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(addContextAndKeyToLogMessage("Failed to get Infrastructure Setting, returning default value. ", context, key)
						+ " Default returned:" + defaultValue, e);
			}
		}
		return value;
	}

	/**
	 * Obtains a variable from infrastructure settings for this server. If the server name
	 * cannot be determined or an error occurs, returns the default value.
	 * 
	 * @param context
	 *            mandatory. The context of the setting variable.
	 * @param key
	 *            mandatory. The key of the setting variable.
	 * @param defaultValue
	 *            The value to be returned if the server name is unknown or reading
	 * 			  the setting fails.
	 * @return The value obtained from the infrastructure settings, or the defaultValue.
	 */
	public String getVariableForThisServer(String context, String key, String defaultValue)
	{
		return getVariable(context, key, getServerName(), defaultValue);
	}

	/**
	 * Set a variable in infrastructure settings. The key can already exist in the server name specified, or not exist.
	 * If it already exist, the shallow value would be overwritten with the new value.
	 * 
	 * @param context
	 *            mandatory. The context of the setting variable.
	 * @param key
	 *            mandatory. The key of the setting variable.
	 * @param serverName
	 * 			mandatory. The server name of the settings to be set. For the server
	 * 			of this computer, use getServerName().
	 * @param value
	 *            the variable value.
	 * @throws Exception
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ErrorReadingSettingException
	 */
	public void setVariable(String context, String key, String serverName, String value) throws Exception,
			NamingException, CreateException, RemoteException, ClassNotFoundException, IllegalAccessException,
			InstantiationException, ErrorReadingSettingException
	{
		// The argument is validated before the settings factory is created, so bad input never
		// reaches the service.
		if (null == serverName || serverName.length() == 0)
		{
			throw new IllegalArgumentException(addContextAndKeyToLogMessage("serverName must not be null or empty when setting a server variable.", context, key));
		}
		
		
		SettingsTBP tbp;
		try
		{
			tbp = SettingsFactory.create();
			tbp.setVariable(context, key, serverName, value);
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(addContextAndKeyToLogMessage("Failed to set Infrastructure Setting.", context, key), e);
			}
			throw e;
		}
	}

	/**
	 * Set a variable in infrastructure settings.  The key can already exist or not exist.
	 * @param context mandatory.  The context of the setting variable.
	 * @param key mandatory.  The key of the setting variable.
	 * @param value  the variable value.
	 * @throws Exception 
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ErrorReadingSettingException 
	 */
	public void setGlobalVariable(String context, String key, String value) throws Exception, NamingException, CreateException,
			RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException, ErrorReadingSettingException
	{
		SettingsTBP tbp;
		try
		{
			tbp = SettingsFactory.create();
			tbp.setGlobalVariable(context, key,value);
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(addContextAndKeyToLogMessage("Failed to set Infrastructure Setting.", context, key), e);
			}
			throw e;
		}

	}

	
	/**
	 * Sets a variable in infrastructure settings if it is not already set for the specified server.
	 * If the variable is already set in the infrastructure settings, nothing is done.
	 * Returns false if reading or setting the variable failed, true otherwise.
	 * 
	 * @param context
	 *            mandatory. The context of the setting variable.
	 * @param key
	 *            mandatory. The key of the setting variable.
	 * @param serverName
	 * 			mandatory. The server name of the settings to be set. For the server
	 * 			of this computer, use getServerName().
	 * @param value
	 *            the variable value.
	 * 
	 * @throws Exception
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoteException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ErrorReadingSettingException
	 */
	public boolean setVariableIfNotSetYet(String context, String key, String serverName, String value) throws Exception, NamingException,
			CreateException, RemoteException, ClassNotFoundException, IllegalAccessException, InstantiationException,
			ErrorReadingSettingException
	{
		// Starting as true means a failed read never leads to a write.
		boolean valueExists = true;
		boolean isSuccessful = true;

		SettingsTBP tbp = null;
		
		try
		{
			tbp = SettingsFactory.create();
			// Only null counts as unset, so an existing empty value is left untouched.
			valueExists = (null == tbp.getVariable(context, key, serverName)) ? false : true;
		}
		catch (ErrorReadingSettingException err)
		{
			isSuccessful = false;
		}
		catch (Exception e)
		{
			isSuccessful = false;
		}

		try
		{
			// tbp is non-null here, because isSuccessful stays true only when create() returned
			// normally.
			if (!valueExists && isSuccessful)
				tbp.setVariable(context, key, serverName, value);
		}
		catch (RemoteException err)
		{
			isSuccessful = false;
		}
		catch (ErrorReadingSettingException err)
		{
			isSuccessful = false;
		}

		// This returns true both when the value already existed and when it was written now.
		return isSuccessful;
	}

	/**
	 * Append context and key information to the end of a log message
	 * @param message
	 * @param context
	 * @param key
	 * @return
	 */
	private String addContextAndKeyToLogMessage(String message, String context, String key)
	{
		StringBuffer sb = new StringBuffer(message);
		// For example, message "M", context "platform" and key "k" give "M Context: platform Key:k
		// " with a trailing space.
		sb.append(" Context: ").append(context).append(" Key:").append(key).append(' ');
		return sb.toString();
	}
	

	/**
	 * This turns the checked ClassNotFoundException into an Error so it can be called from a
	 * static field initializer.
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
