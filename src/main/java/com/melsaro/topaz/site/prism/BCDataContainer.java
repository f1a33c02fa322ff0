/*
 * Holds one data object together with the time range from dateFrom to dateTo and a step made of a
 * value and a time bar step unit; every field is set and read through plain accessors with no
 * checks.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;

import java.util.Calendar;

public class BCDataContainer
{
	/**
	 * Typed as Object, so callers must cast it.
	 */
	private Object		dataObject;
	private Calendar	dateFrom;
	private Calendar	dateTo;
	private int 		stepValue;
	private TimeBarPropBag.StepUnit 	stepUnit;
	
	public Object getDataObject()
	{
		return dataObject;
	}
	public void setDataObject(Object dataObject)
	{
		this.dataObject = dataObject;
	}
	public Calendar getDateFrom()
	{
		return dateFrom;
	}
	public void setDateFrom(Calendar dateFrom)
	{
		this.dateFrom = dateFrom;
	}
	public Calendar getDateTo()
	{
		return dateTo;
	}
	public void setDateTo(Calendar dateTo)
	{
		this.dateTo = dateTo;
	}
	public int getStepValue()
	{
		return stepValue;
	}
	public void setStepValue(int stepValue)
	{
		this.stepValue = stepValue;
	}
	public TimeBarPropBag.StepUnit getStepUnit()
	{
		return stepUnit;
	}
	public void setStepUnit(TimeBarPropBag.StepUnit stepUnit)
	{
		this.stepUnit = stepUnit;
	}
}
