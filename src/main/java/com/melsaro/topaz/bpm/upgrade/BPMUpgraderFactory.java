package com.melsaro.topaz.bpm.upgrade;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

/**
 *	Creates upgraders needed for BPM upgrade process
 */
public class BPMUpgraderFactory implements UpgradersFactory
{
	/**
	 *	Private members
	 */
	private TopazVersion	m_from_version	= null;
	private TopazVersion	m_to_version	= null;
	/**
	 * Passed unchanged to each upgrader created; stays 0 if setCustomerId is never called.
	 */
	private int				m_customer_id	= 0;
	
	/**
	 *	C'to
	 */
	public BPMUpgraderFactory()
	{
		super();
	}

	/**
	 *	Sets the source and destination version before we may create upgraders
	 *	if required
	 */
	public void setTopazVersion( TopazVersion from_version, TopazVersion to_version )
	{
		m_from_version = from_version;
		m_to_version = to_version;
	}

	/**
	 *	Sets the user id for which the upgrader is required. Not used by this factory.
	 */
	public void setUserId( int user_id )
	{
		//	no op
	}

	/**
	 *	Sets the customer id for which the upgrader is required
	 */
	public void setCustomerId( int customer_id )
	{
		m_customer_id = customer_id;
	}

	/**
	 *	Sets whether the upgrade process is an active watch. Not used by this factory.
	 */
	public void setIsActiveWatch( boolean is_active_watch )
	{
		//	no op
	}

	/**
	 *	Creates and return a list of Upgrader objects that are required
	 *	to upgrade the given customer from the given source version to 
	 *	the given destination version
	 */
	public ArrayList getUpgraders()
	{
		// Must be called after setTopazVersion; with either version still null this throws
		// NullPointerException. The list is empty unless the move crosses version 5, e.g. 4 to 5
		// yields one upgrader and 5 to 6 yields none.
		ArrayList upgraders = new ArrayList();
		
		//	EXT_GROUP_SCHEDULES upgrader
		if (m_from_version.getVersionNumber() < 5 &&
				m_to_version.getVersionNumber() >= 5)
		{
			// The upgrader repeats this version test itself, so the two conditions must be kept in
			// step.
			upgraders.add( new ExtGroupSchedulesUpgrader( m_from_version,
														  m_to_version,
														  m_customer_id ) );
		}
		
		return upgraders;
	}

}
