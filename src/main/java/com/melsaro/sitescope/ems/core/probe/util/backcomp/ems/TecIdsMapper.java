/*
 * Registers the four field mappers for EMS id 6: severity with default 0, alarm type read from the
 * event's source field with default 38, and fixed native target type and sub-type.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp.ems;

import com.melsaro.sitescope.ems.core.probe.config.Constants;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsFieldsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsIdsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsSeverityMapper;

public class TecIdsMapper extends EmsIdsMapper
{
	public TecIdsMapper()
	{
		super(emsId_s_);
		
		addFieldMapper(new EmsSeverityMapper("severity",new Integer(0)));
		
		// Because a default exists, this mapper writes a value for every non-null event and bag: a
		// mapped source value if one was added, else 38.
		addFieldMapper(new EmsFieldsMapper(new Integer(2),"Alarm Type","source","u_iEMSAlarmTypeId",new Integer(38)));
		
		// No source field, so target type is always EMS_NATIVE_TARGET_TYPE and sub-type always
		// EMS_NATIVE_TARGET_SUBTYPE.
		addFieldMapper(new EmsFieldsMapper(new Integer(3),"Target Type",null,"u_iTargetTypeId",new Integer(Constants.EMS_NATIVE_TARGET_TYPE)));
		addFieldMapper(new EmsFieldsMapper(new Integer(4),"Target Sub-Type",null,"u_iTargetSubTypeId",new Integer(Constants.EMS_NATIVE_TARGET_SUBTYPE)));
	}
	
	private static final Integer emsId_s_ = new Integer(6);
}
