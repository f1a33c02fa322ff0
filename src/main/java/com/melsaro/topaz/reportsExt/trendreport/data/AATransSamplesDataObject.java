/*
 * Table data for AATrans samples. It adds profile, transaction, location, group and measurement
 * columns on top of the base columns. Base columns are answered by the superclass first. Profile
 * and Measurement return strings, while Transaction, Location and Group return Dimension arrays.
 */
package com.melsaro.topaz.reportsExt.trendreport.data;

import com.melsaro.topaz.reportsExt.trendreport.ListSampleGroup;
import com.melsaro.topaz.reportsExt.trendreport.TransactionGroupSample;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Dimension;

import java.util.Locale;

class AATransSamplesDataObject extends SampleListDataObject{
	
	public AATransSamplesDataObject(ListSampleGroup list, String agentType, Locale loc,ManagementProxy mp){
		super(list,agentType,loc,mp);
		
		m_columnNames.add("Profile");
		m_columnNames.add("Transaction");
		m_columnNames.add("Location");
		m_columnNames.add("Group");
		m_columnNames.add("Measurement");
	}
	
	
	public Object getObjectAt(int i,String colName){
		// A non-null base result means colName is a base column. Otherwise the lookup falls
		// through to the AATrans-specific columns below.
		Object o = super.getObjectAt(i,colName);
		if(o != null){
			return o;
		}
		
		TransactionGroupSample samp = (TransactionGroupSample)m_list.getSample(i);
		if(colName.equals("Profile")){
			Dimension profile = samp.getProfile();
			try{
				// Shows the profile's database name. If ManagementProxy throws TopazSiteException,
				// it falls back to the name stored in the sample.
				return mp.getProfileDBName(profile.getValId());
			}catch(TopazSiteException e){
				e.printStackTrace();
				LOG.error("cannot find DB name for profile Id: " + profile.getValId());
				return samp.getProfile().getValName();
			}

		}else if(colName.equals("Measurement")){
			return samp.getCounterName();
		}
		
		String dimId = null;
		// Each column passes its own dimension id to getDimensionValues. The returned array is the
		// Dimension[] shape DimTableCell renders. Unknown columns give null.
		if(colName.equals("Transaction")){
			dimId = "2";
		}else if(colName.equals("Location")){
			dimId = "3";
		}else if(colName.equals("Group")){
			dimId = "5";
		}
		if(dimId != null){
			Dimension[] vals = samp.getDimensionValues(dimId);
			return vals;
		}else{
			return null;
		}
	}
}
