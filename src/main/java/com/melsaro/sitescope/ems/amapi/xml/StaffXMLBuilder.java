/*
 * Reply builder whose getXML ignores its data and EMS name and throws an EmsApiException on every
 * call.
 */
package com.melsaro.sitescope.ems.amapi.xml;

import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;

public class StaffXMLBuilder extends ReplyXMLBuilder
{

	public StaffXMLBuilder()
	{
	}

	@Override
	public String getXML(Object[] data, String ems) throws EmsApiException {
		throw new EmsApiException("StaffXMLBuiler.getXML",
		  "operation getStaffXML not yet implemented");
	}
}
