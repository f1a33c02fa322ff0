/*
 * Gives typed read access to the NAME and HOST fields of a JCO table line, casting each to String.
 */
package com.melsaro.sitescope.sap.r3.workprocess.data;

import com.melsaro.sitescope.sap.r3.common.JCOTableLine;

public class LocalServerLine extends JCOTableLine
{

	public String getName()
	{
		return (String)this.getField("NAME");
	}
	
	public String getHost()
	{
		return (String)this.getField("HOST");
	}

}
