/*
 * Presents a set of trend series as a transposed table. It has one row per series and the columns
 * dispName, color, then every distinct sample time across all series in ascending order. Cells are
 * looked up by column name only, and the index-based getter throws.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.openapi.utils.DataObject;
import com.melsaro.infra.openapi.utils.OAPIData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

class TrendTableView implements DataObject
{
	TrendSampleDataWrapper[] m_rows;
	
	ArrayList m_titles;
	
	public TrendTableView (TrendSampleDataWrapper[] datas)
	{
		m_rows = datas;
		buildDataTitles(datas);
	}
	
	private void buildDataTitles(TrendSampleDataWrapper[] datas)
	{
		 m_titles = new ArrayList(2);
		
		HashSet allTimes = new HashSet();
		m_titles.add("dispName");
		m_titles.add("color");
		
    	for (int i = 0 ; i < datas.length ; i ++)
    	{
    		OAPIData raw = datas[i].getData();
    		
    		long count = raw.getNumOfRows();
    		for (int r = 0 ; r < count ; r ++)
    		{
    			Number n = (Number)raw.getObjectAt(r, "Time");
    			allTimes.add(n);
    		}
    	}
    	
    	Object[] sortTimes = allTimes.toArray();
    	Arrays.sort(sortTimes);
    	
    	for (int i = 0 ; i < sortTimes.length ; i++)
    	{
    		// Time columns are named by the Number's toString, the same form getValueByTime
    		// compares against, so column names and lookups match.
    		m_titles.add(sortTimes[i].toString());
    	}
		
	}

	public Object getObjectAt(int row, int col) 
	{
		throw new UnsupportedOperationException(
				"this implementation does not support this method use getObjectAt(int, String instead");
	}
	
	public Object getObjectAt(int row, String col) 
	{
		if (col.equals("dispName"))
			return m_rows[row].getSample().getDisplayName();
		if (col.equals("color"))
			return m_rows[row].getSample().getColor();
		
		Object val = getValueByTime(col, m_rows[row].getData());
		return val ;
	}

	
	/**
	 * Scans the series row by row for a Time whose text equals the column name and returns its
	 * resultValue. It returns null when that series has no sample at that time.
	 */
	private Object getValueByTime(String time,OAPIData data)
	{
		long count = data.getNumOfRows();
		for (int i = 0; i < count; i++)
		{
			String timeStr = data.getObjectAt(i, "Time").toString();
			if (timeStr.equals(time))
				return data.getObjectAt(i, "resultValue");
		}
		
		return null;
	}
	
	
	public long getNumOfRows() 
	{
		return m_rows.length;
	}

	public List getColumnNames() 
	{
		return m_titles;
	}

}
