/*
 * Registers the four field mappers for EMS id 4. Only severity reads the event, so alarm type is
 * fixed at 41 and the target fields carry the native constants.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp.ems;

import com.melsaro.sitescope.ems.core.probe.config.Constants;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsFieldsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsIdsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsSeverityMapper;

public class HPOVOIdsMapper extends EmsIdsMapper
{
	public HPOVOIdsMapper()
	{
		super(emsId_s_);
		
		// A severity value absent from the value map, or a missing severity field, falls back to
		// 0.
		addFieldMapper(new EmsSeverityMapper("severity",new Integer(0)));
		
		addFieldMapper(new EmsFieldsMapper(new Integer(2),"Alarm Type",null,"u_iEMSAlarmTypeId",new Integer(41)));
		
		// Target type is always EMS_NATIVE_TARGET_TYPE and sub-type always EMS_NATIVE_TARGET_SUBTYPE.
		addFieldMapper(new EmsFieldsMapper(new Integer(3),"Target Type",null,"u_iTargetTypeId",new Integer(Constants.EMS_NATIVE_TARGET_TYPE)));
		addFieldMapper(new EmsFieldsMapper(new Integer(4),"Target Sub-Type",null,"u_iTargetSubTypeId",new Integer(Constants.EMS_NATIVE_TARGET_SUBTYPE)));
	}
	
	private static final Integer emsId_s_ = new Integer(4);
}
