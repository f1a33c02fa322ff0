/*
 * Reads the customer, user, locale and time zone from a UserSettings once at construction and
 * serves them through getters.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.appcore.resource.ResourceManager;
import com.melsaro.topaz.site.utils.profile.UserSettings;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class PrismUserSettings {

	private ResourceBundle resource;
	private int userId;
	private int customerId;
	private Locale userLocale;
	private TimeZone userTimeZone; 
	
	public PrismUserSettings(UserSettings userSettings)
	{
		this.customerId = userSettings.getActiveCustomerID();
		this.userId = userSettings.getUserID();
		this.userLocale = userSettings.getUserLocale();
		this.userTimeZone = userSettings.getUserTimeZone();
		// The "Strings" bundle is resolved for the user's locale here, so every later getResource
		// call returns this same bundle.
		this.resource = ResourceManager.getResource("Strings",userLocale);
		
	}
	
	public ResourceBundle getResource() {
		return resource;
	}


	public int getUserId() {
		return userId;
	}


	public int getCustomerId() {
		return customerId;
	}


	public Locale getUserLocale() {
		return userLocale;
	}


	public TimeZone getUserTimeZone() {
		return userTimeZone;
	}	
	
}
