/*
 * Table data for generic ("gdata") samples. It adds monitor type, filter and group-by columns plus
 * the measurement column to the base columns. Each value is read from the GenericDataSample, from
 * its filter object, or from the registered DC sample group for the sample's GDE agent.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.reportsExt.trendreport.GenericDataSample;
import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.Locale;

class GenericSamplesDataObject extends SampleListDataObject{
	
	public GenericSamplesDataObject(ListSampleGroup list, String agentType, Locale loc,ManagementProxy mp){
		super(list,agentType,loc,mp);
		
		m_columnNames.add("MonitorType");
		m_columnNames.add("filterId");
		m_columnNames.add("Filter");
		m_columnNames.add("filterExpression");
		m_columnNames.add("CustomFilter");
		m_columnNames.add("GroupByExpression");
		m_columnNames.add("Measurement");
		m_columnNames.add("MonitorTypeName");
	}
	
	
	public Object getObjectAt(int i,String colName){
		// A non-null base result means a base column matched. Otherwise the generic columns below
		// are tried, and any column that none of them names gives null.
		Object o = super.getObjectAt(i,colName);
		if(o != null){
			return o;
		}
		
		GenericDataSample samp = (GenericDataSample)m_list.getSample(i);
		if(colName.equals("MonitorType")){
            // For a non-legacy, persistent main sample, MonitorType shows the group's display
            // name. Otherwise it shows the raw GDE agent name. MonitorTypeName always shows the
            // raw name.
            DCSampleGroup dcSampleGroup = RegistrationProxy.getInstance().getSampleGroup(samp.getGDEAgentName());
            DCSample sample = dcSampleGroup.getMainSample();
            // The filter columns read fields of samp.getFilter(), so the sample must have a
            // filter. filterId is a long converted to its decimal text.
            if (!sample.isLegacy() && sample.isPersistent())
            	return dcSampleGroup.getDisplayName();
            else
            	return samp.getGDEAgentName();
		}
		else if(colName.equals("MonitorTypeName"))
			return samp.getGDEAgentName();
		else if(colName.equals("filterId"))
			return Long.toString(samp.getFilter().filterId);
		else if(colName.equals("Filter"))
			return samp.getFilter().filterName;	
		else if(colName.equals("filterExpression"))
			return samp.getFilter().filterExpression;	
		else if(colName.equals("CustomFilter"))
			return samp.getCustomFilterName();	
		else if(colName.equals("GroupByExpression"))
			return samp.getCustomFilterExpression();	
		else if(colName.equals("Measurement")){
			return samp.getCounterName();
		}
		
		return null;
	}
}
