/*
 * Exposes a list of SiteScope samples as table data, adding Profile, Group and Measurement columns
 * after the base columns. getObjectAt asks the base class first and only falls back to these three
 * names when it returns null, reading each value name from the sample.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.reportsExt.trendreport.SiteScopeSample;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.Locale;

class SiSSamplesDataObject extends SampleListDataObject
{
	public SiSSamplesDataObject(ListSampleGroup list, String agentType, Locale loc, ManagementProxy mp)
	{
		super(list, agentType, loc, mp);
		
		m_columnNames.add("Profile");
		m_columnNames.add("Group");
		m_columnNames.add("Measurement");
	}

	public Object getObjectAt(int i, String colName)
	{
		Object o = super.getObjectAt(i, colName);
		if (o != null)
			return o;
		
		// Every sample in the list must be a SiteScopeSample, or this cast throws.
		SiteScopeSample samp = (SiteScopeSample) m_list.getSample(i);
		
		if (colName.equals("Profile"))
		{
			return samp.getProfile().getValName();
		}
		else if (colName.equals("Group"))
		{
			return samp.getGroup().getValName();
		}
		else if (colName.equals("Measurement"))
		{
			return samp.getMeasurement().getValName();
		}
		
		return null;
	}
}
