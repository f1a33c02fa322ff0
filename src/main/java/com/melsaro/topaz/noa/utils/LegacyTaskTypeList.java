/*
 * Keeps a fixed table of six LegacyTaskType entries built by the constructor, shared through
 * getInstance, and answers lookups by source, destination, destination table, or type plus
 * granularity. Each lookup scans the list in insertion order, returns the first match, and returns
 * null when nothing matches. String lookups ignore case.
 */
package com.melsaro.topaz.noa.utils;

import java.util.LinkedList;

public class LegacyTaskTypeList
{
	private LinkedList m_typeList = new LinkedList();
	/**
	 * Created eagerly when the class loads. The constructor stays public, so callers can still
	 * build separate instances.
	 */
	private static final LegacyTaskTypeList legacyTaskTypeList = new LegacyTaskTypeList();
	
	public static LegacyTaskTypeList getInstance() 
	{
		return legacyTaskTypeList;
	}
	
	public LegacyTaskTypeList()
	{
		// Entries form hour-then-day chains: the destination of each hour entry is the source of
		// the matching day entry, for example trans_t to trans_hr_t, then trans_hr_t to
		// trans_dy_t.
		m_typeList.add(new LegacyTaskType("trans_t", 	"trans_hr_t", 		"EVENT_METER", 		"EVENT_METER_HOUR", 
				"emh_date_time", 	"emh_session_id", 		NOAGranularity.HOUR,	1));
		
		m_typeList.add(new LegacyTaskType("trans_hr_t", "trans_dy_t", 		"EVENT_METER_HOUR", "EVENT_METER_DAY", 
				"emd_date_time", 	"emd_session_id", 		NOAGranularity.DAY,		1));
		
		m_typeList.add(new LegacyTaskType("ss_t", 		"ss_hr_t", 		"SM_RAWDATA_MEAS", 		"SM_RAWDATA_MEAS_HOUR", 
				"time_stamp",		"session_id", 			NOAGranularity.HOUR,	2));
		
		m_typeList.add(new LegacyTaskType("ss_hr_t",	"ss_dy_t", 		"SM_RAWDATA_MEAS_HOUR", "SM_RAWDATA_MEAS_DAY", 
				"time_stamp", 		"session_id", 			NOAGranularity.DAY,		2));
		
		m_typeList.add(new LegacyTaskType("trans_err_t", "trans_err_hr_t", 	"EVENT_METER_ERRS", "EVENT_METER_ERRS_HOUR", 
				"emeh_date_time", 	"session_id", 			NOAGranularity.HOUR,	1));
		
		m_typeList.add(new LegacyTaskType("trans_err_hr_t", "trans_err_dy_t", 	"EVENT_METER_ERRS_HOUR", "EVENT_METER_ERRS_DAY", 
				"emed_date_time", 	"session_id", 			NOAGranularity.DAY,		1));
	}
	
	/**
	 * Returns the internal list itself, so a caller that changes it changes what every later
	 * lookup on this instance sees.
	 */
	public LinkedList getList()
	{
		return m_typeList;
	}
	
	public LegacyTaskType searchBySource(String source)
	{
		for(int i = 0; i < m_typeList.size(); i++)
		{
			if(((LegacyTaskType)m_typeList.get(i)).getSource().equalsIgnoreCase(source))
			{
				return (LegacyTaskType)m_typeList.get(i);
			}
		}
		return null;
	}
	
	public LegacyTaskType searchByDest(String dest)
	{
		for(int i = 0; i < m_typeList.size(); i++)
		{
			if(((LegacyTaskType)m_typeList.get(i)).getDest().equalsIgnoreCase(dest))
			{
				return (LegacyTaskType)m_typeList.get(i);
			}
		}
		return null;
	}
	
	public LegacyTaskType searchByDestTable(String table)
	{
		for(int i = 0; i < m_typeList.size(); i++)
		{
			if(((LegacyTaskType)m_typeList.get(i)).getTableDest().equalsIgnoreCase(table))
			{
				return (LegacyTaskType)m_typeList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Type and granularity together are not unique, so list order decides. Type 2 with DAY gives
	 * the ss_hr_t entry, while type 1 with HOUR gives trans_t rather than trans_err_t because
	 * trans_t comes first.
	 */
	public LegacyTaskType searchByTypeAndGranularity(int type, NOAGranularity granularity)
	{
		for(int i = 0; i < m_typeList.size(); i++)
		{
			if(((LegacyTaskType)m_typeList.get(i)).getType() == type &&
				((LegacyTaskType)m_typeList.get(i)).getGranularity().equals(granularity))
			{
				return (LegacyTaskType)m_typeList.get(i);
			}
		}
		return null;
	}
}
