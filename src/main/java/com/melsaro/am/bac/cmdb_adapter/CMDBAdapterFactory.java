/*
 * Returns a CMDB adapter for a customer and user, obtained from CMDBAdapter.getInstance.
 */
package com.melsaro.am.bac.cmdb_adapter;

public class CMDBAdapterFactory {
	
	
	/**
	 * Being static synchronized, concurrent callers reach getInstance one at a time.
	 */
	public synchronized static ICMDBAdapter getLayer(int customerId, int userId)
	{
		return CMDBAdapter.getInstance(customerId, userId);    	
    }

}
