/*
 * A sample field that accepts a Variant only when it is non-null and has its unsigned int value
 * set, and that reports its type as "UINT".
 */
package com.melsaro.sitescope.ems.core.probe.actions.creators;

import com.melsaro.infra.xdr_utils.Variant;

class UIntField extends SampleField
{

	public UIntField(String sFieldName, Variant v)
	{
		super(sFieldName, v);
	}

	public UIntField(String sFieldName)
	{
		super(sFieldName);
	}

	public boolean valid(Variant v)
	{
        if (v != null)
        {
       		return v.is_as_u_int_set();
        }
        
        return false;
	}

	public String getType()
	{
		return "UINT";
	}

}
