/*
 * Contract for one field mapping: reads an event value, turns it into an integer id and writes
 * that id into a PropertyBag.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;

public interface AbstractEmsFieldMapper
{
	Integer id();
	
	String name();
		
	String srcField();
	
	String tgtField();
	
	boolean putId(AbstractEvent event,PropertyBag pb);
	
	void addValueMap(String srcValue,Integer tgtValue);
}
