package com.melsaro.topaz.util.upgrade;

import com.melsaro.topaz.util.TopazVersion;

import java.util.ArrayList;

/**
 * Interface to factories that create a list of upgraders
 * for the topaz system.
 */
public interface UpgradersFactory
{
	/**
	 * @param fromVersion previous version implementation
	 * @param toVersion actual version implementation
	 */
	void setTopazVersion( TopazVersion fromVersion, TopazVersion toVersion );

	/**
	 * @param _userId is the id of the user.
	 */
	public void setUserId( int _userId );

	/**
	 * @param _customerID is the id of Customer.
	 */
	public void setCustomerId( int _customerID );

	/**
	 * @param _activeWatch states if running in Active watch.
	 */
	public void setIsActiveWatch( boolean _activeWatch );

	/**
	 * @return list of upgraders encapsulated by this factory
	 */
	ArrayList getUpgraders( );

}
