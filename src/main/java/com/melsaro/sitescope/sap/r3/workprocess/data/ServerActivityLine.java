/*
 * Typed getters over one row of the server-activity table, each reading a named field and casting
 * it. WorkProcessData switches on the Short WP_I* fields, while the text fields feed its display
 * rows. A field holding another type fails the cast with ClassCastException.
 */
package com.melsaro.sitescope.sap.r3.workprocess.data;

import com.melsaro.sitescope.sap.r3.common.JCOTableLine;

import java.math.BigDecimal;

public class ServerActivityLine extends JCOTableLine
{

	public String getWPNo()
	{
		return (String)this.getField("WP_NO");
	}

	public String getWPPid()
	{
		return (String)this.getField("WP_PID");
	}

	public String getWPTyp()
	{
		return (String)this.getField("WP_TYP");
	}

	public Short getWPIType()
	{
		return (Short)this.getField("WP_ITYPE");
	}

	public String getWPStatus()
	{
		return (String)this.getField("WP_STATUS");
	}

	public Short getWPIStatus()
	{
		return (Short)this.getField("WP_ISTATUS");
	}

	public String getWPAction()
	{
		return (String)this.getField("WP_ACTION");
	}

	public String getWPServer()
	{
		return (String)this.getField("WP_SERVER");
	}

	public Short getWPIAction()
	{
		return (Short)this.getField("WP_IACTION");
	}

	public Short getWPIWait()
	{
		return (Short)this.getField("WP_IWAIT");
	}

	/**
	 * MEMSUM is read as a BigDecimal; WorkProcessData divides it by 1024 and keeps the largest
	 * value.
	 */
	public BigDecimal getWPExtendedMemory()
	{
		return (BigDecimal)this.getField("MEMSUM");
	}
}
