/*
 * Severity mapper with field id 1. After the base mapping writes u_iSeverityId, it reads that
 * value back and adds the matching severity name from EmsFieldTypes under szSeverityName.
 */
package com.melsaro.sitescope.ems.core.probe.util.backcomp;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.config.EmsFieldTypes;

public class EmsSeverityMapper extends EmsFieldsMapper
{
	public EmsSeverityMapper(String srcField,Integer dfltValue)
	{
		super(new Integer(1),"Severity",srcField,"u_iSeverityId",dfltValue);
	}
	
	public boolean putId(AbstractEvent event,PropertyBag pb)
	{
		boolean rc = super.putId(event,pb);
		if ((rc) && (null!=pb))
		{
			Variant v = new Variant();
			
			Variant severityIdV = pb.get("u_iSeverityId");
			// A missing id is passed on to the name lookup as null.
			Integer severityId = (null!=severityIdV)?new Integer(severityIdV.get_as_u_int()):null;
			
			v.set_as_string(EmsFieldTypes.getInstance().getTopazSeverityName(severityId));
			pb.set("szSeverityName",v);
		}
		
		return rc;
	}
}
