/*
 * Table data for RUMTrans samples. It adds monitor, item and measurement columns to the base
 * columns. The monitor column comes from the DC sample group registered under the sample's GDE
 * agent name, and the other two come straight from the RUMSample.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.reportsExt.trendreport.RUMSample;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.Locale;

class RUMSamplesDataObject extends SampleListDataObject{
	
	public RUMSamplesDataObject(ListSampleGroup list, String agentType, Locale loc,ManagementProxy mp){
		super(list,agentType,loc,mp);
		
		m_columnNames.add("Monitor");
		m_columnNames.add("Item");
		m_columnNames.add("Measurement");
	}
	
	
	public Object getObjectAt(int i,String colName){
		// Base columns are resolved first. A null result sends the lookup on to the RUM columns.
		Object o = super.getObjectAt(i,colName);
		if(o != null){
			return o;
		}
		
		RUMSample samp = (RUMSample)m_list.getSample(i);
		if(colName.equals("Monitor")){
            // The registration lookup needs a sample group registered for this agent name with a
            // main sample, since both results are used without a null check.
            DCSampleGroup dcSampleGroup = RegistrationProxy.getInstance().getSampleGroup(samp.getGDEAgentName());
            DCSample sample = dcSampleGroup.getMainSample();
            //show monitor name if it's legacy or not persistent entity
            if (!sample.isLegacy() && sample.isPersistent())
                return dcSampleGroup.getDisplayName();
            else
            	return samp.getGDEAgentName();

		}else if(colName.equals("Item")){
			return samp.getItemName();
		}else if(colName.equals("Measurement")){
			return samp.getCounterName();
		}
		
		// Reached for any column this class and its base do not handle.
		return null;
	}
}
