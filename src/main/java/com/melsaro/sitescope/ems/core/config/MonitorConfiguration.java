/*
 * Holds a configuration identified by its file name, and its equality also requires that
 * FileChangeInspector report no change to the other object's file. Because equals asks the
 * inspector, each comparison also records that file's current modification time.
 */
package com.melsaro.sitescope.ems.core.config;

public class MonitorConfiguration
{	
	private String m_sConfigFileName = "";
	
	public MonitorConfiguration(String sConfigFileName)
	{
		if (m_sConfigFileName == null)
		{
			throw new NullPointerException("Null config file names are not allowed");
		}
		
		m_sConfigFileName = sConfigFileName;
	}
	
	public boolean equals(Object obj)
	{
		if (!(obj instanceof MonitorConfiguration))
			return false;
		
		MonitorConfiguration anotherObject = (MonitorConfiguration)obj;
		
		// A changed file makes equals return false once; later calls return true until the file
		// changes again.
		return m_sConfigFileName.equals(anotherObject.m_sConfigFileName) && !FileChangeInspector.getInstance().isFileChanged(anotherObject.m_sConfigFileName);
	}

	/**
	 * Only the name is hashed, so equal objects hash alike whatever their file state.
	 */
	public int hashCode()
	{
		return m_sConfigFileName.hashCode();
	}
}
