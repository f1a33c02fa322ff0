package com.melsaro.sitescope.ems.core.probe.eventop.filters;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.probe.eventop.AbstractUnaryBooleanOperation;
import com.melsaro.sitescope.ems.core.probe.eventop.OperationException;

/**
 * Filter which do not filter anything. Every incoming event passes this filter.
 * 
 */
public class UniversalFilter implements AbstractUnaryBooleanOperation
{

	/**
	 * Universal equation is true of course in our world
	 * @param event which should be tested
	 * @return always true!!!
	 */
	public boolean doWork (AbstractEvent event) throws OperationException
	{
		// Every event passes, whether or not it is null, and the event is never read.
		return true;
	}

	public String name()
	{
		return "Universal filter[ always true ]";
	}
	
	public String toString()
	{
		return name();
	}

}
