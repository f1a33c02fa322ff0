/*
 * Holds the description of one legacy aggregation step: source and destination names, source and
 * destination tables, the destination's timestamp and session columns, a granularity and a type
 * number. Values are set only through the constructors and read through getters; nothing changes
 * them afterwards.
 */
package com.melsaro.topaz.noa.utils;

public class LegacyTaskType
{
	private String 			m_source;
	private String 			m_dest;
	private String 			m_table_source;
	private String 			m_table_dest;
	private String 			m_destTimeStampColumn;
	private String 			m_destSessionColumn;
	private NOAGranularity 	m_granularity;
	/**
	 * In LegacyTaskTypeList, 1 marks the EVENT_METER chains and 2 marks the SM_RAWDATA_MEAS chain.
	 */
	private int 			m_type;

	
	/**
	 * Leaves every string and the granularity null, and m_type at the int default of 0.
	 */
	public LegacyTaskType()
	{
		m_source				= null;
		m_dest					= null;
		m_table_source			= null;
		m_table_dest			= null;
		m_destTimeStampColumn 	= null;
		m_destSessionColumn		= null;
		m_granularity			= null;
	}
	
	public LegacyTaskType(	String source, 
							String dest, 
							String table_source, 
							String table_dest, 
							String destTimeStampColumn, 
							String destSessionColumn, 
							NOAGranularity granularity, 
							int type)
	{
		m_source				= source;
		m_dest					= dest;
		m_table_source			= table_source;
		m_table_dest			= table_dest;
		m_destTimeStampColumn 	= destTimeStampColumn;
		m_destSessionColumn		= destSessionColumn;
		m_granularity			= granularity;
		m_type					= type;
	}
	
	public String getSource()
	{
		return this.m_source;
	}
	
	public String getDest()
	{
		return this.m_dest;
	}
	
	public String getTableSource()
	{
		return this.m_table_source;
	}
	
	public String getTableDest()
	{
		return this.m_table_dest;
	}
	
	public String getDestTimeStampColumn()
	{
		return this.m_destTimeStampColumn;
	}
	
	public String getDestSessionColumn()
	{
		return this.m_destSessionColumn;
	}
	
	public NOAGranularity getGranularity()
	{
		return this.m_granularity;
	}
	
	public int getType()
	{
		return this.m_type;
	}
}
