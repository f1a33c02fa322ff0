/*
 * Holds one customer and sample type to stream, with an optional map of extra filters, and renders
 * them for log messages.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used for data streaming. Accepts sample type data, as well as accompanying filters.
 * 
 *
 */


public class DSSampleTypeWrapper {
	String _customerName;
	String _sampleType;
	Map _additionalFilters;
	
	public DSSampleTypeWrapper(String customerName,String sampleType,Map additionalFilters){
		_customerName = customerName;
		_sampleType = sampleType;
		_additionalFilters = additionalFilters;
	}
	
	public String getCustomerName(){
		return _customerName;
	}
	
	public String getSampleType(){
		return _sampleType;
	}
	
	public Map getAdditionalFilters()
	{
		return _additionalFilters;
	}

	public String toString(){
		// Filters appear only when the map is non-empty; values built by DSSampleTypeWrapperList
		// are single-element lists, so customer c1, sample s1 and filter k=v give " customer:c1
		// sample:s1 filters:k->[v] ".
		StringBuffer filters = new StringBuffer();
		if(_additionalFilters != null && _additionalFilters.keySet().size() > 0){
			filters.append("filters:");
			Set keys = _additionalFilters.keySet();
			Iterator iterator = keys.iterator();
			while(iterator.hasNext()){
				Object key = iterator.next();
				filters.append(key.toString() + "->" + (_additionalFilters.get(key) == null ? "null" : _additionalFilters.get(key).toString()) + " ");
			}
		}
		return " customer:" + _customerName + " sample:" + _sampleType + " " + filters.toString();
	}
}
