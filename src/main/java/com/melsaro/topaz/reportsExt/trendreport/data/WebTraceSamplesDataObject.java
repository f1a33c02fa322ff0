/*
 * Exposes a list of web trace samples as table data, adding Profile, HostLocation and Measurement
 * columns after the base columns. Values come from the base class first. Only when it returns null
 * are they read from the sample's profile and location value names, or its counter name.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.reportsExt.trendreport.WebtraceSample;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.Locale;

class WebTraceSamplesDataObject extends SampleListDataObject
{
	public WebTraceSamplesDataObject(ListSampleGroup list, String agentType,
			Locale loc, ManagementProxy mp)
	{
		super(list, agentType, loc, mp);
		m_columnNames.add("Profile");
		m_columnNames.add("HostLocation");
		m_columnNames.add("Measurement");
	}

	public Object getObjectAt(int i, String colName)
	{
		Object o = super.getObjectAt(i, colName);
		if (o != null)
			return o;
		WebtraceSample samp = (WebtraceSample) m_list.getSample(i);
		
		if (colName.equals("Profile"))
		{
			return samp.getProfile().getValName();
		}
		else if (colName.equals("HostLocation"))
		{
			return samp.getLocation().getValName();
		}
		else if (colName.equals("Measurement"))
		{
			return samp.getCounterName();
		}
		
		return null;
	}
}
