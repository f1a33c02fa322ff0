package com.melsaro.sitescope.ems.remedy;

import java.util.Properties;

/**
 * Services definitions and Attributes.
 */
public class RemedyGlobalDefs
{
	/**
	 * Field s_RemedyProperties.<p/>
	 */
	protected static Properties s_RemedyProperties = new Properties();

	/**
	 * Method getRemedyHostName.<p/>
	 *
	 * @return String - the remedy host name
	 */
	public static String getRemedyHostName()
	{
		return (String) s_RemedyProperties.get("_EmsHostServer");
	}

	/**
	 * Method setRemedyHostName.<p/>
	 *
	 * @param sHost - the remedy host name
	 */
	public static void setRemedyHostName(String sHost)
	{
		// Properties is a Hashtable, so a null argument throws NullPointerException.
		s_RemedyProperties.put("_EmsHostServer", sHost);
	}

	/**
	 * Method getRemedyUser.<p/>
	 *
	 * @return String - the remedy user
	 */
	public static String getRemedyUser()
	{
		return (String) s_RemedyProperties.get("_EmsUser");
	}

	/**
	 * Method setRemedyUser.<p/>
	 *
	 * @param sUser - the remedy user
	 */
	public static void setRemedyUser(String sUser)
	{
		s_RemedyProperties.put("_EmsUser", sUser);
	}

	/**
	 * Method getRemedyPassword.<p/>
	 *
	 * @return String - the remedy password
	 */
	public static String getRemedyPassword()
	{
		// The password is held in plain text in this static table.
		return (String) s_RemedyProperties.get("_EmsPassword");
	}

	/**
	 * Method setRemedyPassword.<p/>
	 *
	 * @param sPassword - the remedy password
	 */
	public static void setRemedyPassword(String sPassword)
	{
		s_RemedyProperties.put("_EmsPassword", sPassword);
	}

	/**
	 * Method getRemedyAuthentication.<p/>
	 *
	 * @return String - the remedy authentication string
	 */
	public static String getRemedyAuthentication()
	{
		return (String) s_RemedyProperties.get("_EmsAuthentication");
	}

	/**
	 * Method setRemedyAuthentication.<p/>
	 *
	 * @param sAuthentication - the remedy authentication string
	 */
	public static void setRemedyAuthentication(String sAuthentication)
	{
		s_RemedyProperties.put("_EmsAuthentication", sAuthentication);
	}

	/**
	 * Method getRemedyLanguage.<p/>
	 *
	 * @return String - the remedy language
	 */
	public static String getRemedyLanguage()
	{
		return (String) s_RemedyProperties.get("_EmsLanguage");
	}

	/**
	 * Method setRemedyLanguage.<p/>
	 *
	 * @param sLanguage - the remedy language
	 */
	public static void setRemedyLanguage(String sLanguage)
	{
		s_RemedyProperties.put("_EmsLanguage", sLanguage);
	}
}
