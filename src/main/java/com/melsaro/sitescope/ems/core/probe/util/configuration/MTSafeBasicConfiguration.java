/*
 * Serializes registerSourceFolder, storeItem and retrieveItem on the instance monitor; every other
 * inherited method keeps its unsynchronized behaviour.
 */
package com.melsaro.sitescope.ems.core.probe.util.configuration;

public abstract class MTSafeBasicConfiguration extends BasicConfiguration
{
	public void registerSourceFolder(String folder)
	{
		synchronized(this)
		{
			super.registerSourceFolder(folder);
		}
	}
	
	public void storeItem(String key, Object item)
	{
		synchronized(this)
		{
			super.storeItem(key,item);
		}
	}
	
	public Object retrieveItem(String key)
	{
		synchronized(this)
		{
			return super.retrieveItem(key);
		}
	}
}
