/*
 * Contract for a set of field mappers keyed by field id, applied together to one event and
 * PropertyBag.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;

public interface AbstractEmsIdsMapper
{
	Integer id();
	
	AbstractEmsFieldMapper fieldMapper(Integer fieldID);
	
	boolean putIds(AbstractEvent event,PropertyBag pb);
}
