package com.melsaro.topaz.bac.repositories.shared.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class RepositoriesBundle
{
	/**
	 * Cache keyed by locale, with null as the default-locale key; the plain HashMap is not
	 * synchronized.
	 */
	private static Map bundles = new HashMap();
	
	public static String getMessageResource(String messageKey)
	{
		return getMessageResource(messageKey, null);
	}
	/**
	 * Returns the localized text for the specified message key
	 *
	 * @param messageKey the message key
	 * @param locale the locale of the bundle, or null for the default one
	 * @return the localized text corresponding to the specified message key
	 */
	public static String getMessageResource(String messageKey, Locale locale)
	{
		// if the message key=null then return null.
		if (messageKey == null) {
			return null;
		}
		
		// Spaces become underscores, so "save as" is looked up as "save_as".
		messageKey = removeWhites(messageKey);
		
		ResourceBundle resourceBundle = (ResourceBundle)bundles.get(locale);
		if(resourceBundle == null)
		{
			if(locale != null)
			{
				resourceBundle = ResourceBundle.getBundle(RepositoriesConstants.RESOURCE_FILE_NAME, locale);				
			}
			else
			{
				resourceBundle = ResourceBundle.getBundle(RepositoriesConstants.RESOURCE_FILE_NAME);				
			}
			
			// getBundle throws MissingResourceException rather than returning null, and that throw
			// is outside the try below, so it reaches the caller.
			if(resourceBundle != null)
			{
				bundles.put(locale,resourceBundle);
			}
		}
		
		if (resourceBundle != null) {
			try {
				// keys ending with '_' get a trailing space appended to their text
				if (messageKey.endsWith("_")) {
					return resourceBundle.getString(messageKey) + " ";
				}

				return resourceBundle.getString(messageKey);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	} // end getMessageResource
	
	/**
	 * replace spaces in the message key with underscores.
	 *
	 * @param messageKey 
	 * @return messageKey with spaces replaced by underscores.
	 */
	private static String removeWhites(String messageKey) 
	{
		return messageKey.replaceAll(" ", "_");	
	}//end removeWhites       
}
