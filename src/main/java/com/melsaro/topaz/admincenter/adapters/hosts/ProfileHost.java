/*
 * A Host with a location name, a profile name and a profile id added; the names start empty and
 * the id is -1 until it is set.
 */
package com.melsaro.topaz.admincenter.adapters.hosts;

public class ProfileHost extends Host
{
	private String _locationName = "";
	private String _profileName = "";
	/**
	 * -1 marks a profile id that has not been set.
	 */
	private int _profileId = -1;
	
	public ProfileHost()
	{
		super();
	}
	public String getLocationName()
	{
		return _locationName;
	}
	public void setLocationName(String locationName)
	{
		_locationName = locationName;
	}

	public String getProfileName()
	{
		return _profileName;
	}
	public void setProfileName(String profileName)
	{
		_profileName = profileName;
	}

	public int getProfileId()
	{
		return _profileId;
	}
	public void setProfileId(int profileId)
	{
		_profileId = profileId;
	}

	
}
