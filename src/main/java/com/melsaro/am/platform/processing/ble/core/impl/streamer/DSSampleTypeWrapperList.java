/*
 * Collects the customer and sample type pairs a streamer load should cover, and builds their
 * filter maps from flat key-value arrays.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to pass the list of sample types to the data streamer.
 * 
 *
 */

public class DSSampleTypeWrapperList{

	private List _sampleTypeWrappers;
	private final static Log m_logger = BLELogFactory.getLog(DSSampleTypeWrapperList.class);
	
	public DSSampleTypeWrapperList()
	{
		_sampleTypeWrappers = new ArrayList();
	}
	
	public DSSampleTypeWrapper get(int i){
		return (DSSampleTypeWrapper)_sampleTypeWrappers.get(i);
	}
	
	public int size(){
		return _sampleTypeWrappers.size();
	}

	public void add(DSSampleTypeWrapper sampleTypeWrapper) {
		_sampleTypeWrappers.add(sampleTypeWrapper);
	}
	
	public void addAll(Collection sampleTypeWrappers){
		_sampleTypeWrappers.addAll(sampleTypeWrappers);
	}

	/**
	 * filters alternates keys and values; each value is wrapped in a one-element list under its
	 * key. Null or empty filters give a null map. A later pair with the same key replaces the
	 * earlier one.
	 */
	public void add(String customer, String sample, Object[] filters)
	{
		Map filtersMap = null;

		if (filters != null && filters.length > 0)
		{
			// An odd length is logged as an error but not rejected: {k1, v1, k2} gives the map k1
			// -> [v1].
			if(filters.length % 2 != 0) {
				m_logger.error(MessageRepository.getMessage("120372"));
			}
			filtersMap = new HashMap();
			
			// a trailing key without a value is skipped
			for(int i=0;i+1<filters.length;i+=2) {
				List list = new ArrayList();
				list.add(filters[i+1]);
				filtersMap.put(filters[i],list);
			}
		}

		DSSampleTypeWrapper sampleTypeWrapper = 
			new DSSampleTypeWrapper(customer, sample, filtersMap);

		add(	sampleTypeWrapper);
	}

	public void add(String customer, String sample)
	{
		add(customer, sample, null);
	}

	public String toString() {
		// One wrapper per line, each in its own toString form.
		StringBuffer b = new StringBuffer();
		for(int i=0;i<_sampleTypeWrappers.size();i++)
		{
			DSSampleTypeWrapper dsSampleTypeWrapper = (DSSampleTypeWrapper) _sampleTypeWrappers.get(i);
			b.append(dsSampleTypeWrapper.toString() + "\n");
		}
		return b.toString();
	}

}
