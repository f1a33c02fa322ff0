/*
 * Registers the four field mappers for EMS id 3: severity from the severity field with default 0,
 * alarm type from alertType, and target type and sub-type read from the event with native-constant
 * fallbacks.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp.ems;

import com.melsaro.sitescope.ems.core.probe.config.Constants;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsFieldsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsIdsMapper;
import com.melsaro.sitescope.ems.core.probe.util.backcomp.EmsSeverityMapper;

public class HPNNMIdsMapper extends EmsIdsMapper
{
	public HPNNMIdsMapper()
	{
		super(emsId_s_);
		
		addFieldMapper(new EmsSeverityMapper("severity",new Integer(0)));
		
		// With no default, this mapper succeeds only for an alertType value added through
		// addValueMap; otherwise putId returns false.
		addFieldMapper(new EmsFieldsMapper(new Integer(2),"Alarm Type","alertType","u_iEMSAlarmTypeId"));
		
		// Target type and sub-type fall back to EMS_NATIVE_TARGET_TYPE and EMS_NATIVE_TARGET_SUBTYPE.
		addFieldMapper(new EmsFieldsMapper(new Integer(3),"Target Type","targetType","u_iTargetTypeId",new Integer(Constants.EMS_NATIVE_TARGET_TYPE)));
		addFieldMapper(new EmsFieldsMapper(new Integer(4),"Target Sub-Type","targetSubType","u_iTargetSubTypeId",new Integer(Constants.EMS_NATIVE_TARGET_SUBTYPE)));
	}
	
	private static final Integer emsId_s_ = new Integer(3);	
}
