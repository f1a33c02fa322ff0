/*
 * Copies each named event field into the output bag as a string variant, with the inherited
 * iteration calling the handler once per entry.
 */
package com.melsaro.sitescope.ems.core.probe.eventop.special;

import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

/**
 * Special copy fields operator. Add all event fields to results sample.
 * 
 */
public class CopyFields extends EventFieldIterator
{
	protected void handleEventField (String fieldName, String fieldValue, PropertyBag out)
	{
		Variant v = new Variant();
		// Null values become empty strings, so the field is still set.
		v.set_as_string (null != fieldValue ? fieldValue : "");
		out.set (fieldName, v);
	}
	
	public String toString()
	{
		return name();
	}
	
	public String name()
	{
		return "CopyFieldsOperator[Copies all fields from event to result sample]";
	}

}
