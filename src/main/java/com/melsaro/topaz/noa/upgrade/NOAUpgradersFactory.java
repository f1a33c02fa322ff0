package com.melsaro.topaz.noa.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

/**
 * This is Offline Aggregator (NOA) upgrade factory manager
 */
public class NOAUpgradersFactory implements UpgradersFactory
{
	TopazVersion fromVersion;
	TopazVersion toVersion;
	/**
	 * Stored but never used by getUpgraders.
	 */
	int userId;
	int customerId;
	boolean isActiveWatch;
	/**
	 * Shared; each new factory replaces it.
	 */
	static Log m_logger;
	/**
	 * Constructor
	 */
	public NOAUpgradersFactory()
	{
		m_logger = LogFactory.getEasyLog( NOAUpgradersFactory.class );
	}
	
	/**
	 * Sets version information
	 */
	public void setTopazVersion(TopazVersion from, TopazVersion to)
	{
		fromVersion = from;
		toVersion = to;
	}
	
	/**
	 * Sets the user id
	 */
	public void setUserId(int id){
		userId = id;
	}
	
	/**
	 * Sets customer active for this watch
	 */
	public void setCustomerId(int id) 
	{
		customerId = id;
	}
	
	/**
	 * Sets whether this is an active watch
	 */
	public void setIsActiveWatch(boolean isActive) 
	{
		isActiveWatch = isActive;
	}
	
	/**
	 * Returns NOA upgraders
	 */
	public ArrayList getUpgraders() 
	{
		// Always exactly one upgrader, built with the customer id last set; 0 if none was set.
		ArrayList res = new ArrayList();
		
		res.add(new NOAUpgrader(fromVersion, toVersion, customerId));
		
		return res;
	}

}
