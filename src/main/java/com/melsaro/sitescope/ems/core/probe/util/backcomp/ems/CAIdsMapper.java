/*
 * Registers the four field mappers for EMS id 2, each reading its own event field: severity
 * (default 0), alertType (default 3), and targetType and targetSubType, which fall back to the
 * native target constants.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp.ems;

import com.melsaro.sitescope.ems.core.probe.config.Constants;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsFieldsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsIdsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsSeverityMapper;

public class CAIdsMapper extends EmsIdsMapper
{
	public CAIdsMapper()
	{
		super(emsId_s_);
		
		addFieldMapper(new EmsSeverityMapper("severity",new Integer(0)));
		
		// No value maps are added here, so until addValueMap is called through fieldMapper(2), the
		// default 3 is written for any alertType.
		addFieldMapper(new EmsFieldsMapper(new Integer(2),"Alarm Type","alertType","u_iEMSAlarmTypeId",new Integer(3)));
		
		addFieldMapper(new EmsFieldsMapper(new Integer(3),"Target Type","targetType","u_iTargetTypeId",new Integer(Constants.EMS_NATIVE_TARGET_TYPE)));
		addFieldMapper(new EmsFieldsMapper(new Integer(4),"Target Sub-Type","targetSubType","u_iTargetSubTypeId",new Integer(Constants.EMS_NATIVE_TARGET_SUBTYPE)));
	}
	
	private static final Integer emsId_s_ = new Integer(2);
}
