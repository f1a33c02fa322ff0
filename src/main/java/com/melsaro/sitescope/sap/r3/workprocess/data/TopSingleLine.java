/*
 * Typed access to one top-single row, matched to activity rows through PROC_ID.
 */
package com.melsaro.sitescope.sap.r3.workprocess.data;

import com.melsaro.sitescope.sap.r3.common.JCOTableLine;

public class TopSingleLine extends JCOTableLine
{

	public Integer getPID()
	{
		return (Integer)this.getField("PROC_ID");
	}

	public double getCPUUtil()
	{
		try
		{
			Integer temp = (Integer)this.getField("CPU_UTIL");
			// CPU_UTIL holds hundredths, so 2550 yields 25.5; if the field is null, intValue
			// throws a NullPointerException that is caught, and 0.0 is returned.
			return temp.intValue() / 100.0d;
		}
		catch (NullPointerException e)
		{
		}
		
		return 0.0;
	}

}
